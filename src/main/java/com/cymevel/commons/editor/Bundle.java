/*
 * Loads the COBOL_IDE resource bundle once, when the class is initialized, and serves localized
 * dialog labels from it using the key constants below.
 */
package com.cymevel.commons.editor;

import java.util.ResourceBundle;

public class Bundle {
	private static final ResourceBundle fgResourceBundle= ResourceBundle.getBundle("COBOL_IDE"); //$NON-NLS-1$
	
	// Messages displayed into dialogs	
	public final static String NEW_FOLDER_LBL = "new_folder_lbl";
	public final static String SELECT_FOLDER_LBL = "select_folder_lbl";	
	public final static String SELECT_FROM_LBL = "select_from_lbl";
	
	/**
	 * ResourceBundle throws MissingResourceException when the key is absent.
	 */
	public static String getString(String key) {
		return fgResourceBundle.getString(key);
	}

	public static ResourceBundle getBundle() {
		return fgResourceBundle;
	}	
}
