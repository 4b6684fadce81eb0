package com.cymevel.commons.editor.templates;

import com.cymevel.commons.editor.util.IsFragment;

import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;

/**
 * Paragraph resolver implementation
 *
 */
public class CobolParagraphResolver extends SimpleTemplateVariableResolver {
    
    /**
     * Constructor
     * @param type type name
     */
    public CobolParagraphResolver(final String type) {
        super(type, "Paragraph resolver");
    }
    
    /**
     * Contructor
     * @param type type name
     * @param description description
     */
    public CobolParagraphResolver(final String type, final String description) {
        super(type, description);
    }
    
    /**
     * See {@link TemplateVariableResolver#resolve(TemplateVariable, TemplateContext)}
     */
    public void resolve(final TemplateVariable variable, final TemplateContext context) {
        // The template context must use an AbstractCobolContextType; any other context type throws
        // ClassCastException here.
        AbstractCobolContextType cType = (AbstractCobolContextType) context.getContextType();
        if (cType.getShowVars())
        {
            String[] pars = getParagraphs(cType);
        	// With no paragraphs the fixed placeholder "procname" is inserted instead of an empty
        	// choice list.
        	if (pars != null && pars.length > 0)
        	    variable.setValues(pars); 
        	else
        	    variable.setValue("procname"); 
        }
        else
            variable.setValue(getDisplayString(variable));
    }
    
    /**
     * Returns the text shown when variables are not displayed
     */
    protected String getDisplayString(final TemplateVariable variable) {
        // The variable's own name, e.g. "procedure1", is inserted.
        return variable.getName();
    }
    
    /**
     * Retrieves the paragraph names
     * @param cType the context associated with this resolver
     * @return the paragraph names
     */
    protected String[] getParagraphs(final AbstractCobolContextType cType) {
        // Needs an editor on the context type and a current fragment; a null for either throws
        // NullPointerException.
        IsFragment currFragment = cType.getEditor().getCurrFragment();
        IsFragment[] paragraphs = currFragment.getParagraphs();
        
        if (paragraphs != null)
        {
            // Names keep the order given by getParagraphs(), which sorts by priority and then by
            // case-sensitive name.
            String[] names = new String[paragraphs.length];
            for (int i=0; i<paragraphs.length; i++)
            {
                names[i] = paragraphs[i].getName();
            }
            return names;
        }
        return new String[0];
    }

}
