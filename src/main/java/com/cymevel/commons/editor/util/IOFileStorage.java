package com.cymevel.commons.editor.util;

import com.cymevel.commons.editor.CommonEditorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;

/**
 * Implementation of IStorage over a java.io.File that lies
 * outside the workspace.
 */
public class IOFileStorage extends PlatformObject implements IStorage {

	/** Held file */
	private File file;

	/**
	 * Constructor.
	 * @param file  the file to read
	 */
	public IOFileStorage(File file) {
		this.file = file;
	}

	/*
	 * @see org.eclipse.core.resources.IStorage#getContents()
	 */
	public InputStream getContents() throws CoreException {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new CoreException(new Status(IStatus.ERROR, CommonEditorPlugin.ID, e.getMessage(), e));
		}
	}

	/*
	 * @see org.eclipse.core.resources.IStorage#getFullPath()
	 */
	public IPath getFullPath() {
		return Path.fromOSString(file.getAbsolutePath());
	}

	/*
	 * @see org.eclipse.core.resources.IStorage#getName()
	 */
	public String getName() {
		return file.getName();
	}

	/*
	 * @see org.eclipse.core.resources.IStorage#isReadOnly()
	 */
	public boolean isReadOnly() {
		return !file.canWrite();
	}

	/**
	 * Get the held file.
	 * @return the held file
	 */
	public File getFile() {
		return file;
	}

	/*
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object object) {
		return object instanceof IOFileStorage && file.equals(((IOFileStorage) object).file);
	}

	/*
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return file.hashCode();
	}
}
