package com.cymevel.commons.editor.util;

import java.io.File;

/**
 * Implementation of IStorageEditorInput to be used with
 * IOFileStorage objects.
 *
 * @see IOFileStorage
 */
public class IOFileStorageEditorInput extends StorageEditorInput {

	/** Held file */
	private File file;

	/**
	 * Constructor.
	 * @param storage  storage to get the file from
	 */
	public IOFileStorageEditorInput(IOFileStorage storage) {
		super(storage);
		file = storage.getFile();
	}

	/*
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object object) {
		return object instanceof IOFileStorageEditorInput && getStorage().equals(((IOFileStorageEditorInput) object).getStorage());
	}

	/**
	 * Returns true if file exists.
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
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
