package com.cymevel.commons.editor.util;

import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.util.operations.ImageProvider;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Class that represent a variable declaration
 */
public class VarDecl extends IsFragment implements Comparable {
	public static final String rcsid = "$Id: VarDecl.java,v 1.6 2008/10/17 07:26:07 devuser Exp $";

	// the variable qualified name
	private String qualifiedName;

	// the variable level of declaration (such as 77, 78, 88)
	private int level;

	// the variable picture
	private String picture;

	// the variable usage
	private String usage;

	// the variable value
	private String value;

	// the control type (for screen variables)
	private int graphicControlType = -1;

	// The name of the declared type
	private String typename;

	/**
	 * This attribute is true if the variable is static
	 */
	private boolean isStatic;

	/**
	 * This attribute is true if the variable represents a reference to object
	 */
	private boolean isObjectReference;

	// duplicate variables
	private LinkedList duplVars;

	/**
	 * Shared base constructor. The var is registered in the part root only when doNotRegisterIt is
	 * false, the parent is non-null and the parent has a part root, so factories that pass a null
	 * parent never register here.
	 */
	private VarDecl(IsFragment parent, String name, int lineNumber, String qualifiedName, int level,
			String value, boolean doNotRegisterIt) {
		// VARIABLE is the type every VarDecl carries; get78VarDecl relies on it to walk past
		// enclosing declarations. Start and end line are both lineNumber.
		super(parent, VARIABLE, name, lineNumber, lineNumber);
		this.qualifiedName = qualifiedName;
		this.level = level;
		this.value = value;
		IsFragment root;
		// Registration runs before the public constructor assigns typename, picture, usage and
		// isObjectReference, so putVarDecl sees those fields still unset.
		if (!doNotRegisterIt && parent != null && (root = parent.getPartRoot()) != null)
			root.putVarDecl(this);
	}

	public VarDecl(IsFragment parent, String name, int lineNumber, String qualifiedName, int level,
			String typename, String picture, String usage, String value, boolean doNotRegisterIt,
			boolean isObjectReference) {
		this(parent, name, lineNumber, qualifiedName, level, value, doNotRegisterIt);

		this.typename = typename;
		this.picture = picture;
		this.usage = usage;
		this.isObjectReference = isObjectReference;
	}

	/**
	 * 
	 * @param parent
	 * @param name
	 * @param lineNumber
	 * @param qualifiedName
	 * @param level
	 * @param value
	 * @param doNotRegisterIt - true, if the variable should not be registered in the Root variable table
	 * @return The VarDecl instance that represents the 88 level
	 */
	public static VarDecl get88VarDecl(IsFragment parent, String name, int lineNumber, String qualifiedName,
			int level, String value, boolean doNotRegisterIt) {

		return new VarDecl(parent, name, lineNumber, qualifiedName, level, value, doNotRegisterIt);
	}

	public static VarDecl getScreenVarDecl(IsFragment parent, String name, int lineNumber,
			String qualifiedName, int level, int graphicControlID, boolean doNotRegisterIt) {

		VarDecl screenVarDecl = new VarDecl(parent, name, lineNumber, qualifiedName, level, null,
				doNotRegisterIt);

		screenVarDecl.setGraphicControlType(graphicControlID);

		return screenVarDecl;
	}

	/**
	 * Create a VarDecl that represents a 78 variable.
	 * 
	 * @param parent
	 * @param name
	 * @param lineNumber
	 * @param value
	 *            the value of the 78 variable
	 * @return the VarDecl representing the 78 level
	 */
	public static VarDecl get78VarDecl(IsFragment parent, String name, int lineNumber, String value) {
		// A 78 is attached to the nearest ancestor whose type is not VARIABLE, so it lands in that scope
		// rather than under a group item. A null parent gives a null parent and no registration.
		IsFragment root = parent;

		// skip the enclosing variable declarations
		while (root != null && root.type == VARIABLE) {
			root = root.getParent();
		}

		return new VarDecl(root, name, lineNumber, /* qualified name */null, 78, value, false);
	}

	/**
	 * Create a Class level VarDecl
	 * 
	 */
	public static VarDecl getClassVarDecl(IsFragment classScope, String varName, String typeName) {

		// Class variables get a null parent, so the constructor never registers them; they are put
		// into classScope directly when one is given. They use line 0 and are static object
		// references.
		VarDecl classVar = new VarDecl(
				/* parent */null,
				/* name */varName,
				/* lineNumber */0,
				/* qualifier */null,
				/* level */1, typeName,
				/* picture */null,
				/* usage */null,
				/* value */null,
				false, true);

		classVar.setStatic(true);

		if (classScope != null) {
			classScope.putVarDecl(classVar);
		}

		return classVar;
	}

	/**
	 * Create a SUPER level VarDecl
	 * 
	 */
	public static VarDecl getSuperVarDecl(String typeName) {
		// SELF and SUPER use line -1 and their own name as qualified name; with no parent they are
		// never registered.
		return new VarDecl(/* parent */null, "SUPER", /* lineNumber */-1, /* qualifier */"SUPER",
				/* level */1, typeName,
				/* picture */null,
				/* usage */null,
				/* value */null,
				false, true);
	}

	/**
	 * Create a SELF level VarDecl
	 * 
	 */
	public static VarDecl getSelfVarDecl(String typeName) {
		return new VarDecl(/* parent */null, "SELF", /* lineNumber */-1, /* qualifier */"SELF",
				/* level */1, typeName,
				/* picture */null,
				/* usage */null,
				/* value */null,
				false, true);
	}

	public int getGraphicControlType() {
		return graphicControlType;
	}

	public void setGraphicControlType(int controlType) {
		this.graphicControlType = controlType;
	}

	public void setStatic(boolean isStaticValue) {
		this.isStatic = isStaticValue;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public String getPicture() {
		return picture;
	}

	public int getLevel() {
		return level;
	}

	public String getValue() {
		return value;
	}

	public Image getImage() {
		// Levels 77, 78 and 88 have their own icons. Any other level shows as an elementary item
		// when it has a picture or usage, otherwise as a group.
		switch (level) {
		case 77:
			return CommonEditorPlugin.getDefault().getImageProvider().getImage(ImageProvider.VARIABLE_77_IMAGE);
		case 88:
			return CommonEditorPlugin.getDefault().getImageProvider().getImage(ImageProvider.VARIABLE_88_IMAGE);
		case 78:
			return CommonEditorPlugin.getDefault().getImageProvider().getImage(ImageProvider.VARIABLE_78_IMAGE);
		default:
			if (picture != null || usage != null) {
				return CommonEditorPlugin.getDefault().getImageProvider().getImage(ImageProvider.VARIABLE_IMAGE);
			} else {
				return CommonEditorPlugin.getDefault().getImageProvider().getImage(ImageProvider.VAR_GRP_IMAGE);
			}
		}
	}

	/**
	 * Return the qualified variable name
	 */
	public String getQualifiedName() {
		return qualifiedName;
	}

	public void setQualifiedName(String name) {
		this.qualifiedName = name;
	}

	public String getUsage() {
		return usage;
	}

	/**
	 * Return the type name of this variable or null if is impossible to retrieve the typename
	 */
	public String getTypename() {
		return typename;
	}

	public boolean isObjectReference() {
		return this.isObjectReference;
	}

	/**
	 * Null parts are skipped. For example, qualified name "A", picture "X(5)" and value "'HI'"
	 * give "A pic X(5) value 'HI'"; all null gives "".
	 */
	public String getDescription() {
		StringBuffer description = new StringBuffer();
		if (qualifiedName != null)
			description.append(qualifiedName);
		if (this.picture != null)
			description.append(" pic ").append(picture);
		if (this.usage != null)
			description.append(" ").append(usage);
		if (this.value != null)
			description.append(" value ").append(value);
		return description.toString();
	}

	// add a duplicate var in the list
	final void addDuplicateVar(VarDecl var) {
		// Null means there are no duplicates; the list is created on the first one.
		if (duplVars == null)
			duplVars = new LinkedList();
		duplVars.add(var);
	}

	// return the duplicate vars followed by this VarDecl in a new array
	public VarDecl[] getDuplicatesVars() {
		if (duplVars == null)
			return new VarDecl[] { this };
		// The array is one longer than the list, so toArray writes a null after the last
		// duplicate, which the next line replaces with this. For example, duplicates d1 and d2
		// give [d1, d2, this].
		VarDecl[] result = new VarDecl[duplVars.size() + 1];
		duplVars.toArray(result);
		result[duplVars.size()] = this;
		return result;
	}

	// add a var and all its duplicates in a list
	static void addAll(VarDecl v, List<VarDecl> list) {
		// Unlike getDuplicatesVars, this var comes first here, followed by its duplicates in
		// insertion order.
		list.add(v);
		if (v.duplVars != null)
			list.addAll(v.duplVars);
	}

}
