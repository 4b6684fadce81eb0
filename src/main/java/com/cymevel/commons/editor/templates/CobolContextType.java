package com.cymevel.commons.editor.templates;

/**
 * Implementation of AbstractCobolContextType that provides no screen properties
 *
 */
public class CobolContextType extends AbstractCobolContextType {

    /* (non-Javadoc)
     * @see com.cymevel.commons.editor.templates.AbstractCobolContextType#getScreenProperties(java.lang.String)
     */
    public String[] getScreenProperties(String screenName) {
        // An empty array, so the property-name resolver inserts its placeholder "propertyname".
        return new String[0];
    }
}
