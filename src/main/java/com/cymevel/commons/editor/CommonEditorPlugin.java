package com.cymevel.commons.editor;

import com.cymevel.commons.editor.util.operations.ImageProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CommonEditorPlugin extends AbstractUIPlugin {
	
	private static CommonEditorPlugin fgInstance; //singleton instance of the plugin	
	private ImageProvider imageProvider; //provides image instances to other classes
	public static final String ID = "com.cymevel.commons.editor";
	
	/**
	 * Retrieves the plugin's "default" instance
	 *
	 */
	public static CommonEditorPlugin getDefault() {
		// Creates an instance on the first call if none exists; later calls return that same
		// object.
		if(fgInstance == null)
			fgInstance = new CommonEditorPlugin();
		return fgInstance;
	}
	
	/**
	 * Retrieves an image provider, creating it on first use
	 */
	public ImageProvider getImageProvider() {
		// Built on first request and then reused for every later caller.
		if(imageProvider == null)
			imageProvider = new ImageProvider();
		return imageProvider;
	}
}
