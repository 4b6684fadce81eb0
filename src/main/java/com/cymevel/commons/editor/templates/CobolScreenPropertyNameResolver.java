package com.cymevel.commons.editor.templates;

import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;

/**
 * Property-name resolver implementation
 *
 */
public class CobolScreenPropertyNameResolver extends SimpleTemplateVariableResolver {

    /**
     * Constructor
     * @param type type name
     */
    public CobolScreenPropertyNameResolver(String type) {
        super(type, "Property-name resolver");
    }

    /**
     * Contructor
     * @param type type name
     * @param description description
     */
    public CobolScreenPropertyNameResolver(String type, String description) {
        super(type, description);
    }

    /**
     * See {@link TemplateVariableResolver#resolve(TemplateVariable, TemplateContext)}
     */
    public void resolve(TemplateVariable variable, TemplateContext context) {
        // When vars are shown the choices come only from the context type, and the screen name
        // passed is null, so getScreenProperties implementations must accept a null name. With no
        // properties the fixed placeholder "propertyname" is inserted.
        AbstractCobolContextType cType = (AbstractCobolContextType) context.getContextType();
        if (cType.getShowVars())
        {
            String[] props = cType.getScreenProperties(null);
            if (props != null && props.length > 0)
                variable.setValues(props);
            else
                variable.setValue("propertyname");
        }
        else
            variable.setValue(getDisplayString(variable));
    }

    /**
     * Returns the text shown when variables are not displayed
     */
    protected String getDisplayString(TemplateVariable variable) {
        // The variable's own name, e.g. "propertyname", is inserted.
        return variable.getName();
    }
}
