package com.cymevel.commons.editor;

import com.cymevel.commons.editor.util.IsFragment;

/**
 * Gives access to the fragment the editor is currently working on.
 */
public interface ICobolEditor {
	
	/**
	 * Returns the current fragment
	 */
	public IsFragment getCurrFragment();
    
}
