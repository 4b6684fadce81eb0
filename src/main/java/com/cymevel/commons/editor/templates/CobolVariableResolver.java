/*
 * Fills the "identifier1" to "identifier10" template variables, which AbstractCobolContextType
 * registers, with data item names from the editor's current fragment. When the context type shows
 * vars, resolve offers the sorted names as choices, or the placeholder "varname" if there are
 * none. Otherwise it inserts the variable's own name. The context type must have an editor set,
 * with a current fragment.
 */
package com.cymevel.commons.editor.templates;

import com.cymevel.commons.editor.util.IsFragment;
import com.cymevel.commons.editor.util.VarDecl;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;

public class CobolVariableResolver extends SimpleTemplateVariableResolver
{
	public static final String rcsid = "$Id: IscobolVariableResolver.java,v 1.4 2008/10/27 08:30:22 devuser Exp $";
	
	public CobolVariableResolver(String type)
	{
		super(type, "Username resolver");
	}
    
	public CobolVariableResolver(String type, String description)
	{
		super(type, description);
	}
    
	public void resolve(TemplateVariable variable, TemplateContext context)
	{
	    // The template context's type must be an AbstractCobolContextType, or this cast throws
	    // ClassCastException.
	    AbstractCobolContextType cType = (AbstractCobolContextType) context.getContextType();
        if (cType.getShowVars())
        {
        	String[] vars = getVars(cType);
        	if (vars != null && vars.length > 0)
        	    variable.setValues(vars); 
        	else
        	    variable.setValue("varname"); 
        }
        else
            variable.setValue(getDisplayString(variable));
	}
    
    protected String getDisplayString(TemplateVariable variable) {
        return variable.getName();
    }
	
	/**
	 * Each entry is the name, plus " of " and the qualified name when there is one, so a name
	 * CUST-ID with qualified name CUSTOMER becomes "CUST-ID of CUSTOMER".
	 */
	private String[] getVars(AbstractCobolContextType cType)
	{
	    IsFragment currFragment = cType.getEditor().getCurrFragment();
	    // A fragment without a variable table yields an empty array, so the result is empty and
	    // resolve inserts "varname".
	    VarDecl[] vars = currFragment.getVariables();
	    ArrayList result = new ArrayList();
        
	    for (int i=0; i<vars.length; i++)
	    {
	    	// Only variables that are not graphical controls
	    	if (vars[i].getGraphicControlType()<0)
	    	{
	    		String qn = vars[i].getQualifiedName();
	    		if (qn != null)
	    		    result.add(vars[i].getName()+" of "+qn);
	    		else
                    result.add(vars[i].getName());
	    	}
	    }
        
	    String[] names = new String[result.size()];
	    result.toArray(names);
	    // The sort uses natural String order, which is case-sensitive.
	    Arrays.sort(names);
	    return names;
	}
    
}
