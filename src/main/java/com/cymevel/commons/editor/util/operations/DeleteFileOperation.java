package com.cymevel.commons.editor.util.operations;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Delete a file
 */
public class DeleteFileOperation extends WorkspaceOperation {

	private IFile file;

	private boolean keepHistory;

	private byte[] oldContents;

	/**
	 * The snapshot for undo is taken at construction, not at execute, so changes made in between
	 * are not restored. If reading fails, oldContents stays null or partly filled.
	 */
	public DeleteFileOperation(IFile file, boolean executeThroughHistory) {
		super("Delete file '" + file.getFullPath() + "'");
		this.file = file;
		keepHistory = executeThroughHistory;

		InputStream is = null;
		try {
			is = file.getContents();
			oldContents = new byte[is.available()];
			is.read(oldContents, 0, oldContents.length);
		} catch (CoreException e) {
			// ignore
		} catch (IOException e) {
			// ignore
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	@Override
	public void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// keepHistory decides whether local history keeps a copy of the deleted file.
		file.delete(/* force */true, keepHistory, monitor);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// Without a snapshot, undo re-creates the file empty.
		ByteArrayInputStream bais = null;
		if (oldContents != null) {
			bais = new ByteArrayInputStream(oldContents);
		}
		try {
			file.create(bais, /* force */true, monitor);
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

}
