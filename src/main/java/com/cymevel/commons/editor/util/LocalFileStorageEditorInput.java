package com.cymevel.commons.editor.util;

import java.io.File;

import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;

/**
 * Implementation of IStorageEditorInput to be used with
 * LocalFileStorage objects.
 *
 * @see LocalFileStorage
 */
public class LocalFileStorageEditorInput extends StorageEditorInput {

	/** The revision string */
	public static final String rcsid = "$Id: LocalFileStorageEditorInput.java,v 1.1 2008/10/02 11:48:13 devuser Exp $";
	
	/** Held file */
	private File file;
    
	/**
	 * Constructor.
	 * @param storage  storage to get the file from
	 */
	public LocalFileStorageEditorInput(LocalFileStorage storage) {
		super(storage);
		// The File is taken once at construction, and later calls use this reference.
		file = storage.getFile();
	}

	/*
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object object) {
		// Equal when the storages are equal; hashCode in StorageEditorInput also comes from the
		// storage, which keeps the two consistent.
		if (object instanceof LocalFileStorageEditorInput && getStorage().equals(((LocalFileStorageEditorInput) object).getStorage()))
			return true;
		return false;
	}
	
	/**
	 * Returns true if file exists.
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		// Checks the disk on every call, so this turns false if the file is deleted while open.
		return file.exists();
	}
	
	/**
	 * Get the held file.
	 * @return the held file 
	 */
	public File getFile() {
		return file;
	}
	
}
