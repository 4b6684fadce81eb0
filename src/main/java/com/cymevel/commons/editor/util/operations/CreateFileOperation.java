package com.cymevel.commons.editor.util.operations;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Create a file
 */
public class CreateFileOperation extends WorkspaceOperation {

	private IFile file;

	private byte[] contents;

	/**
	 * The contents are read into memory now, to the end of the stream, so every execute creates
	 * the file from the same bytes. The caller's stream is not closed here, and a read
	 * failure is ignored.
	 */
	public CreateFileOperation(IFile file, InputStream initContents) {
		super("Create file '" + file.getFullPath() + "'");
		this.file = file;
		if (initContents != null) {
			try {
				contents = initContents.readAllBytes();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// With no initial stream the file is created empty.
		if (contents != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(contents);
			try {
				file.create(bais, /* force */true, monitor);
			} finally {
				try {
					bais.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} else {
			file.create(new ByteArrayInputStream(new byte[0]), /* force */true, monitor);
		}
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		file.delete(/* force */true, monitor);
	}

}
