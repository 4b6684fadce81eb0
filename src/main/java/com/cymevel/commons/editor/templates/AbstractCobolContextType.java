package com.cymevel.commons.editor.templates;

import com.cymevel.commons.editor.ICobolEditor;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * Abstract context type used to implement specific context type
 * that add resolvers.
 *
 */
public abstract class AbstractCobolContextType extends TemplateContextType {

    /**
     * Null until setEditor is called; the COBOL resolvers dereference it whenever showVars is
     * true.
     */
    private ICobolEditor editor;
    /**
     * Starts false, so resolvers insert the bare variable name until setShowVars(true) is called.
     */
    private boolean showVars;

    /**
     * Default constructor
     */
    public AbstractCobolContextType() {
        // Resolvers are registered during construction, so every subclass instance knows all
        // template variables before any template is evaluated.
        addGlobalResolvers();
    }

    /**
     * Enable/Disable the visualization of variables (identifiers, screenname, propertyname, procedure names).
     *
     * @param show true/false
     */
    public void setShowVars(boolean show)
    {
        showVars = show;
    }

    /**
     * Query the visualization of variables (identifiers, screenname, propertyname, procedure names).
     *
     * @return true if the template shows vars, false otherwise
     */
    public boolean getShowVars()
    {
        return showVars;
    }

    /**
     * Add default global resolvers
     *
     */
    void addGlobalResolvers() {
        addResolver(new GlobalTemplateVariables.Cursor());
        addResolver(new GlobalTemplateVariables.WordSelection());
        addResolver(new GlobalTemplateVariables.LineSelection());
        addResolver(new GlobalTemplateVariables.Dollar());
        addResolver(new GlobalTemplateVariables.Date());
        addResolver(new GlobalTemplateVariables.Year());
        addResolver(new GlobalTemplateVariables.Time());
        addResolver(new GlobalTemplateVariables.User());

        // Templates can use identifier1 through identifier10; a name such as identifier11 gets no
        // resolver from this type.
        final int MAX_VAR_RESOLVERS = 10;
        for (int i = 1; i <= MAX_VAR_RESOLVERS; i++)
        {
            addResolver(new CobolVariableResolver("identifier"+i));
        }

        // Likewise only procedure1 through procedure5 are resolved.
        final int MAX_PARAGRAPH_RESOLVERS = 5;
        for (int i = 1; i <= MAX_PARAGRAPH_RESOLVERS; i++)
        {
            addResolver(new CobolParagraphResolver("procedure"+i));
        }

        addResolver(new CobolScreenNameResolver("screenname"));
        addResolver(new CobolScreenPropertyNameResolver("propertyname"));

    }

    /**
     * Implementors can get properties of this screen name
     * @param screenName
     * @return  property names
     */
    public abstract String[] getScreenProperties(String screenName);

    /**
     * Set the related text editor
     * @param editor
     */
    public void setEditor(ICobolEditor editor) {
        this.editor = editor;
    }

    /**
     * Returns the cobol editor associated with this context type
     * @return the cobol editor
     */
    public ICobolEditor getEditor() {
        return editor;
    }
}
