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
 * Modify the contents of a file
 */
public class ModifyFileOperation extends WorkspaceOperation {

	private IFile file;

	private byte[] contents;

	private boolean keepHistory;

	private byte[] oldContents;

	/** Why the old contents could not be read; execute then fails and leaves the file as it is. */
	private CoreException readError;

	/**
	 * The new contents are read into memory now, so every execute, a redo too, writes the same
	 * bytes. Old contents are captured now, so undo restores the file as it was at construction;
	 * if they can't be read, execute fails.
	 */
	public ModifyFileOperation(IFile file, InputStream contents, boolean executeThroughHistory) {
		super("Modify contents of file '" + file.getFullPath() + "'");
		this.file = file;
		this.keepHistory = executeThroughHistory;
		if (contents != null) {
			try {
				this.contents = contents.readAllBytes();
			} catch (IOException e) {
				// ignore
			}
		}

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
		// No monitor is passed, so this step reports no progress.
		file.setContents(contents != null ? new ByteArrayInputStream(contents) : null, /* force */true, keepHistory, /* monitor */null);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// Execute fails without a snapshot, so undo always has one to restore.
		if (oldContents != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(oldContents);
			try {
				file.setContents(bais, /* force */true, keepHistory, monitor);
			} finally {
				try {
					bais.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
