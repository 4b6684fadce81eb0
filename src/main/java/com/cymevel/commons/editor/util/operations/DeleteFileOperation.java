package com.cymevel.commons.editor.util.operations;

import com.cymevel.commons.editor.CommonEditorPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Delete a file
 */
public class DeleteFileOperation extends WorkspaceOperation {

	private IFile file;

	private boolean keepHistory;

	private byte[] oldContents;

	/** Why the old contents could not be read; execute then fails and leaves the file as it is. */
	private CoreException readError;

	/**
	 * The snapshot for undo is taken at construction, not at execute, so changes made in between
	 * are not restored. If reading fails, execute fails with that error and the file is kept.
	 */
	public DeleteFileOperation(IFile file, boolean executeThroughHistory) {
		super("Delete file '" + file.getFullPath() + "'");
		this.file = file;
		keepHistory = executeThroughHistory;

		InputStream is = null;
		try {
			is = file.getContents();
			oldContents = is.readAllBytes();
		} catch (CoreException e) {
			readError = e;
		} catch (IOException e) {
			readError = new CoreException(new Status(IStatus.ERROR, CommonEditorPlugin.ID, e.getMessage(), e));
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
		if (readError != null)
			throw readError;
		// keepHistory decides whether local history keeps a copy of the deleted file.
		file.delete(/* force */true, keepHistory, monitor);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// Execute fails without a snapshot, so undo always re-creates the file from one.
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
