package com.cymevel.commons.editor.util;

import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.util.operations.ImageProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.graphics.Image;

/**
 * This class represents a fragment of source code
 */
public class IsFragment implements Comparable {

    /** The revision string */
    public static final String rcsid = "$Id: IsFragment.java,v 1.13 2009/03/09 11:18:37 devuser Exp $";

    /** Fragment type */
    public static final int PROGRAM = 1;
    /** Fragment type */
    public static final int FACTORY_PART = 2;
    /** Fragment type */
    public static final int OBJECT_PART = 3;
    /** Fragment type */
    public static final int METHOD_PART = 4;
    /** Fragment type */
    public static final int PARAGRAPH = 5;
    /** Fragment type */
    public static final int CLASS = 6;
    /** Fragment type */
    public static final int PROC_DIV = 7;
    /** Fragment type */
    public static final int DATA_DIV = 8;
    /** Fragment type */
    public static final int WORK_SEC = 9;
    /** Fragment type */
    public static final int LINK_SEC = 10;
    /** Fragment type */
    public static final int SCREEN_SEC = 11;
    /** Fragment type */
    public static final int FILE_SEC = 12;
    /** Fragment type */
    public static final int VARIABLE = 13;
	/** Fragment type */
    public static final int FILE_DESC = 14;
    /** Fragment type */
    public static final int ENTRY_PNT_LST = 15;
    /** Fragment type */
    public static final int ENTRY_PNT = 16;
    
	/** Fragment type */
    public int type;
    /**
     * Set only by the Position constructor; stays null for fragments built from line numbers.
     */
    private Position position;
    private String name;
    private String filename;
    private IsFragment parent;
    private List<IsFragment> children; 
    /**
     * Set only by the line-number constructor or the setters; 0 otherwise.
     */
    private int startLine;
    private int endLine;
    private IFile file;
    /**
     * Created on the first putVarDecl; null means nothing was declared directly in this fragment.
     */
    private Map<String, VarDecl> variableTable;
    /**
     * Built once at construction from the parent's path, e.g. "PRG/PROCEDURE/MAIN". equals and
     * hashCode use only this, so fragments with the same names on the whole way from the root
     * compare equal.
     */
    private String path;
    /**
     * First sort key in compareTo; a lower value sorts earlier.
     */
    private int priority;
    private int offset;
    
    /**
     * Constructs a new fragment
     * 
     * @param parent parent fragment
     * @param type fragment type
     * @param name fragment name
     * @param pos position in actual file or null if fragment is in another file
     */
    public IsFragment(IsFragment parent, int type, String name, Position pos) {
        // Delegates to the private constructor, which also registers this fragment with its
        // parent.
        this(parent, type, name);
        this.position = pos;
    }

	/**
	 * Constructs a new fragment 
	 * 
	 * @param parent parent fragment
	 * @param type fragment type
	 * @param name fragment name
	 * @param sl start line
	 * @param el end line
	 */
	public IsFragment(IsFragment parent, int type, String name, int sl, int el) {
		this(parent, type, name);
		this.startLine = sl;
		this.endLine = el;
	}
	
	/**
	 * Constructs a new fragment
	 * 
	 * @param parent parent fragment
	 * @param type fragment type
	 * @param name fragment name
	 */
	private IsFragment(IsFragment parent, int type, String name) {
	    this.name = name;
	    this.type = type;
	    this.parent = parent;
		// Sets the sibling order: data before procedure division; file, working, linkage, then
		// screen section; factory before object; an entry point list ahead of all others. Every
		// other type gets 1000 and sorts only by name.
		switch (type) 
		{
			case IsFragment.DATA_DIV :
				priority = 0;
				break;
			case IsFragment.PROC_DIV :
				priority = 1;
				break;
			case IsFragment.FILE_SEC :
				priority = 0;
				break;
			case IsFragment.WORK_SEC :
				priority = 1;
				break;
			case IsFragment.LINK_SEC :
				priority = 2;
				break;
			case IsFragment.SCREEN_SEC :
				priority = 3;
				break;
			case IsFragment.OBJECT_PART :
				priority = 1;
				break;
			case IsFragment.FACTORY_PART :
				priority = 0;
				break;
            case IsFragment.ENTRY_PNT_LST :
                priority = 0;
                break;
				
			default :
				priority = 1000;
				break;
		}			
	    if (parent != null)
	    {
	    	path = parent.path+"/"+name;
	        // Constructing a child always adds it to the parent; the stored list keeps creation
	        // order.
	        parent.addChild(this);
	    }
	    else
	    	path = name;
	}
	
	/**
	 * Returns the starting offset of this fragment's text in the underlying document
     * 
	 * @return the starting offset of this fragment's text
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Sets the starting offset of this fragment's text in the underlying document
	 * 
	 * @param offset the starting offset of this fragment's text
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Checks if the fragment is a root, e.g. a program or class fragment
	 * @return true if PROGRAM == type or CLASS == type 
	 */
	public boolean isRoot() {
		return PROGRAM == type || CLASS == type;
	}
	
	/**
	 * @return the PROGRAM, OBJECT_PART, METHOD_PART or FACTORY_PART ancestor of this fragment 
	 */
	public IsFragment getPartRoot()
	{
		// Walks up to the nearest part root; returns null when no ancestor qualifies, which
		// includes a fragment under a CLASS root, since CLASS is not one.
		switch(type)
		{
		    case IsFragment.PROGRAM:
		        return this;
			case IsFragment.OBJECT_PART :
				return this;
			case IsFragment.METHOD_PART :
				return this;
			case IsFragment.FACTORY_PART :
				return this;
            default:
                if (parent != null)
                    return parent.getPartRoot();
                else
                    return null;
		}
	}
	
	/**
	 * @return true if this fragment can contain variable declarations
	 */
	public boolean containsVariables()
	{
		// CLASS is not listed, so a class root never holds variables itself.
		switch(type)
		{
		    case IsFragment.PROGRAM:
		    case IsFragment.OBJECT_PART :
		    case IsFragment.METHOD_PART :
		    case IsFragment.FACTORY_PART :
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the fragment type
	 * 
	 * @return fragment type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Sets the fragment type
	 * 
	 * @param t fragment type
	 */
	public void setType(int t) {
		// Priority is not recomputed, so sorting still follows the type given at construction.
		type = t;
	}

	/**
	 * Returns the fragment text
	 * 
	 * @return fragment text
	 */
	public String getText() {
		return getName();
	}
	
	/**
	 * Returns the fragment image
	 * 
	 * @return fragment image
	 */
    public Image getImage() 
    {
        // Returns null for VARIABLE and for any type not listed.
        switch (type) {

            case IsFragment.PROGRAM:
            case IsFragment.CLASS:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.PROGRAM_IMAGE);
            case IsFragment.FACTORY_PART:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.FACTORY_PART_IMAGE);
            case IsFragment.OBJECT_PART:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.OBJECT_PART_IMAGE);
            case IsFragment.METHOD_PART:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.METHOD_IMAGE);                
            case IsFragment.PROC_DIV:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.PROCDIV_IMAGE);
            case IsFragment.DATA_DIV:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.DATADIV_IMAGE);
            case IsFragment.WORK_SEC:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.WORKSEC_IMAGE);
            case IsFragment.LINK_SEC:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.LINKSEC_IMAGE);
            case IsFragment.SCREEN_SEC:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.SCREENSEC_IMAGE);
            case IsFragment.FILE_SEC:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.FILESEC_IMAGE);
            case IsFragment.FILE_DESC:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.FILEDESC_IMAGE);
            case IsFragment.PARAGRAPH:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.PARAGRAPH_IMAGE);
            case IsFragment.ENTRY_PNT_LST:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.ENTRY_PNT_LST_IMAGE);
            case IsFragment.ENTRY_PNT:
                return CommonEditorPlugin.getDefault().getImageProvider().getImage(
                        ImageProvider.ENTRY_PNT_IMAGE);                       
        }
        return null;
    }

    /**
     * Returns the position
     * 
     * @return position
     */
    public Position getPosition() {
        return position;
    }

    /**
     * Returns start line.
     * 
     * @return start line
     */
    public int getStartLine() {
        return startLine;
    }

    /**
     * Returns end line.
     * 
     * @return end line
     */
    public int getEndLine() {
        return endLine;
    }
    
    /**
     * Sets start line.
     * 
     * @param sl start line
     */
    public void setStartLine(int sl) {
    	startLine = sl;
    }

    /**
     * Sets end line.
     * 
     * @param el end line
     */
    public void setEndLine(int el) {
    	endLine = el;
    }
    
    /**
     * Sets file
     * 
     * @param f file
     */
	public void setFile(IFile f) {
		file = f;
	}

    /**
     * Returns file
     * 
     * @return file
     */
	public IFile getFile() {
		// Inherits the file of the nearest ancestor that has one; null if none has.
		if (file != null)
		    return file;
		else if (parent != null)
		    return parent.getFile();
        else
            return null;
	}

    /**
     * Returns name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns parent
     * 
     * @return parent
     */
    public IsFragment getParent() {
        return parent;
    }
    
    /**
     * Returns children
     * 
     * @return children (sorted)
     */
    public IsFragment[] getChildren() {
    	return getChildren(true);
    }
    
    /**
     * Returns children 
     * 
     * @param sort true to sort the children
     * @return children
     */
    public IsFragment[] getChildren(boolean sort) {
    	if (children == null)
    		return new IsFragment[0];
    	// Returns a new array, so sorting never reorders the stored child list.
    	IsFragment[] fragments = new IsFragment[children.size()];
    	children.toArray(fragments);
    	if (sort)
    	    Arrays.sort(fragments);
    	return fragments;
    }
    
    /**
     * Checks if this fragment has children
     * @return true if this fragment has at least one child
     */
    public boolean hasChildren() {
    	if (children == null || children.isEmpty())
    		return false; 
    	return true;
    }
    
	/**
	 * Sets the filename
	 * 
	 * @param fn filename
	 */
    public void setFilename(String fn) {
    	// Replace eventual Windows separator with slashes
    	if (fn != null) {
    		// For example "src\copy\a.cpy" is stored as "src/copy/a.cpy"; null is stored
    		// unchanged.
    		fn = fn.replace('\\', '/');
    	}
        filename = fn;
    }
    
    /**
     * Returns the filename
     * 
     * @return filename
     */
    public String getFilename() {
        return filename;
    }
    
    /**
     * Case-insensitive keys make "WS-A" and "ws-a" the same entry, so the second is chained as a
     * duplicate.
     */
    private Map<String, VarDecl> createVariableTable()
    {
    	// Case-insensitive ordering, null keys first
    	return new TreeMap<String, VarDecl>(new Comparator<String>() 
    			{ 
    				public int compare(String s1, String s2)  
    				{ 
    					if (s1 != null)
    					{
	    					if (s2 == null)
	    						return 1;
	    						
	    					return s1.compareToIgnoreCase(s2);
    					}
    					else 
    						if (s2 != null)
    							return -1;
    						else
    							return 0;
    				} 
    			});
    }
	
    /**
     * Adds a variable declaration to the table of this fragment
     * @param vd
     */
	public void putVarDecl(VarDecl vd)
	{
		if (variableTable == null)
    		variableTable = createVariableTable();
		
		// Keeps one map entry per name: later declarations are attached to the first, and lookups
		// return that first one.
		VarDecl v = variableTable.get(vd.getName());
    	if (v != null)
    		v.addDuplicateVar(vd);
		else
			variableTable.put(vd.getName(), vd);
    }
	
	/**
     * Find a variable declaration through this fragment or an enclosing fragment
     * @return the VarDecl or null if it doesn't exist
     */
    public VarDecl getVarDecl(String varname)
	{
    	// Search order is this table, then enclosing fragments. An OBJECT_PART skips its parent
    	// and asks the sibling FACTORY_PART, whose own lookup then continues up to the shared
    	// parent.
    	VarDecl vd = null;
    	if (variableTable != null)	
    		vd = variableTable.get(varname);
    	
    	if (vd == null)
    	{
    		if (parent != null)
	        {
	        	if (type != OBJECT_PART)
	        		return parent.getVarDecl(varname);
	        	else
	        	{
	        		// Siblings are sorted and the first FACTORY_PART found is used; with none, the
	        		// lookup ends with null.
	        		IsFragment[] siblings = parent.getChildren();
	        		IsFragment factory = null;
	        		for (int i=0; i<siblings.length; i++)
	        			if (siblings[i].type == FACTORY_PART)
	        				{
	        					factory = siblings[i];
	        					break;
	        				}
	        		if (factory != null)
	        			return factory.getVarDecl(varname);
	        		else 
	        			return null;	
	        	}
	        }	
    		else
    			return null;
    	}
    	else
    		return vd;
	}
    
    /**
     * Find all the variables inside this fragment
     * @return variable declaration array
     */
    public VarDecl[] getVariables()
	{
    	if (variableTable == null)
    		return new VarDecl[0];
    	
    	List<VarDecl> allVars = new ArrayList<VarDecl>();
    	// TreeMap values come in case-insensitive name order, so the result follows that order.
    	for (VarDecl v : variableTable.values()) {
    	    VarDecl.addAll(v, allVars);
    	}
    	
		VarDecl[] vars = new VarDecl[allVars.size()];
    	allVars.toArray(vars);
    	return vars;
	}
     
    /**
     * Reaches the screen-names declarations - 
     * @return the screen names found or empty array if this fragment is not a Program or Method fragment
     */
    public IsFragment[] getScreenNames()
    {
    	return getScreenNames(true);
    }
    
    /**
     * Reaches the screen-names declarations - 
     * @param sort true to sort the list result
     * @return the screen names found or empty array if this fragment is not a Program or Method fragment
     */
    public IsFragment[] getScreenNames(boolean sort)
	{
    	// Not a Program or Method fragment
    	if (type != IsFragment.PROGRAM && type != IsFragment.METHOD_PART)
    		return new IsFragment[0];
    	
    	// Find Data division
    	IsFragment dataDiv = null;
    	if (hasChildren())
    		for (Iterator<IsFragment> c = children.iterator(); c.hasNext();) {
                IsFragment f = c.next();
                if (f.type == IsFragment.DATA_DIV)
    				{
    					dataDiv = f;
    					break;
    				}
            }
    	else
    		return new IsFragment[0];
    	
		if (dataDiv == null)
			return new IsFragment[0];		
        
		// Find Screen section
		IsFragment screenSec = null;
		// The screen section must be a direct child of the data division.
		if (dataDiv.hasChildren())
			for (Iterator<IsFragment> c = dataDiv.children.iterator(); c.hasNext();) {
                IsFragment f = c.next();
                if (f.type == IsFragment.SCREEN_SEC)
    				{
    					screenSec = f;
    					break;
    				}
            }
		if (screenSec == null)
			return new IsFragment[0];
		
		// Every descendant of the screen section, at any depth, is returned in one flat list.
		ArrayList result = new ArrayList();		
		getChildren(screenSec, result);
	
		IsFragment[] fragments = new IsFragment[result.size()];
		result.toArray(fragments);
		
		if (sort)
		    Arrays.sort(fragments);
		
		return fragments;
	}
	    
    /**
     * Retrieves the children of the specified fragment recursively
     * @param parent
     * @param result
     */
    private static void getChildren(IsFragment parent, ArrayList result)
	{
		IsFragment[] children = parent.getChildren();
		for (int i=0; i<children.length; i++)
		{
			// Pre-order: each fragment comes before its own children, and each level is sorted by
			// compareTo.
			result.add(children[i]);
			if (children[i].getChildCount() > 0)
				getChildren(children[i], result);
		}
	}
    
    /**
     * @return the number of children 
     */
    public int getChildCount()
    {
    	return children == null ? 0 : children.size();
    }
    
    /**
     * Returns the paragraphs contained in the current fragment (if it is a program or a method)
     * @return the paragraphs found or empty array if this fragment is not a Program or Method fragment
     */
    public IsFragment[] getParagraphs()
    {
        return getParagraphs(true);
    }
    /**
     * Returns the paragraphs contained in the current fragment (if it is a program or a method)
     * @param sort true to sort the list
     * @return the paragraphs found or empty array if this fragment is not a Program or Method fragment
     */
    public IsFragment[] getParagraphs(boolean sort)
	{
    	// Not a Program or Method fragment
    	if (type != IsFragment.PROGRAM && type != IsFragment.METHOD_PART)
    		return new IsFragment[0];
    	
    	// Find Procedure division
    	IsFragment procDiv = null;
    	// The first direct PROC_DIV child in creation order is used.
    	if (hasChildren())
    		for (Iterator c = children.iterator(); c.hasNext();) {
                IsFragment f = (IsFragment) c.next();
                if (f.type == IsFragment.PROC_DIV)
    				{
    					procDiv = f;
    					break;
    				}
    	}
    	else
    		return new IsFragment[0];
    	
		if (procDiv == null)
			return new IsFragment[0];
		
		// When sorted, an entry point list (priority 0) comes before paragraphs (priority 1000),
		// so checking index 0 is enough. Unsorted, it is found only if it was created first.
		IsFragment[] fragments = procDiv.getChildren(sort);
        // Skip a leading entry point list
        if (fragments.length > 0 && fragments[0].type == ENTRY_PNT_LST) {
            IsFragment[] original = fragments;
            // For example 4 children with a leading entry point list yield 3 paragraphs.
            fragments = new IsFragment[original.length - 1];
            System.arraycopy(original, 1, fragments, 0, fragments.length);
        }
        return fragments;
    }
	
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
    	// Also returns false for null; equality and hashCode both rest on path alone.
    	if (!(o instanceof IsFragment))
			return false;
    	return path.equals(((IsFragment) o).path);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
	{
    	return path.hashCode();
	}
    
    /*
     * Adds the specified fragment as a child of this fragment 
     */
    private void addChild(IsFragment fr)
    {
	    // The list is created on the first child, so childless fragments keep children null.
	    if (children == null)
	        children = new ArrayList<IsFragment>();
	    children.add(fr);
    }

    /* 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) throws ClassCastException
    {
		// Throws ClassCastException for objects that are not fragments. The name comparison is
		// case-sensitive, unlike the variable table.
		IsFragment f = (IsFragment) o;
		int diff;
		if ((diff = priority-f.priority) != 0)
			return diff;
		return name.compareTo(f.name);
    }       
}
