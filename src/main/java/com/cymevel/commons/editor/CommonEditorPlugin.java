package com.cymevel.commons.editor;

import com.cymevel.commons.editor.util.operations.ImageProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CommonEditorPlugin extends AbstractUIPlugin {
	
	private static CommonEditorPlugin fgInstance; //singleton instance of the plugin	
	private ImageProvider imageProvider; //provides image instances to other classes
	public static final String ID = "com.cymevel.commons.editor";
	
	/**
	 * Created by the framework when it starts the bundle; that instance becomes the default one.
	 */
	public CommonEditorPlugin() {
		fgInstance = this;
	}
	
	/**
	 * Retrieves the plugin's "default" instance
	 *
	 */
	public static CommonEditorPlugin getDefault() {
		// Returns the instance the framework started; without one, an instance is created on the
		// first call and later calls return that same object.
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
