package com.cymevel.commons.editor.templates;

import com.cymevel.commons.editor.util.IsFragment;

import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;

/**
 * Screen-name resolver implementation
 *
 */
public class CobolScreenNameResolver extends SimpleTemplateVariableResolver {

    /**
     * Constructor
     * @param type type name
     */
    public CobolScreenNameResolver(String type) {
        super(type, "Screen-name resolver");
    }

    /**
     * Contructor
     * @param type type name
     * @param description description
     */
    public CobolScreenNameResolver(String type, String description) {
        super(type, description);
    }

    /**
     * See {@link TemplateVariableResolver#resolve(TemplateVariable, TemplateContext)}
     */
    public void resolve(TemplateVariable variable, TemplateContext context) {
        // The template context must use an AbstractCobolContextType, or this cast throws
        // ClassCastException.
        AbstractCobolContextType cType = (AbstractCobolContextType) context.getContextType();
        if (cType.getShowVars())
        {
            String[] scNames = getScreenNames(cType);
            // With no screens the fixed placeholder "screenname" is inserted.
            if (scNames != null && scNames.length > 0)
                variable.setValues(scNames);
            else
                variable.setValue("screenname");
        }
        else
            variable.setValue(getDisplayString(variable));
    }

    /**
     * Returns the text shown when variables are not displayed
     */
    protected String getDisplayString(TemplateVariable variable) {
        return variable.getName();
    }


    /**
     * Retrieves the screen names
     * @param cType the context associated with this resolver
     * @return the screen names
     */
    protected String[] getScreenNames(AbstractCobolContextType cType) {
        // Needs an editor on the context type and a current fragment; a null for either throws
        // NullPointerException.
        IsFragment currFragment = cType.getEditor().getCurrFragment();
        IsFragment[] screenNames = currFragment.getScreenNames();

        if (screenNames != null)
        {
            String[] names = new String[screenNames.length];
            for (int i=0; i<screenNames.length; i++)
            {
                // Lower-cased, so "MAIN-SCREEN" is offered as "main-screen"; the order still comes
                // from the case-sensitive sort in getScreenNames().
                names[i] = screenNames[i].getName().toLowerCase();
            }
            return names;
        }
        return new String[0];
    }
}
