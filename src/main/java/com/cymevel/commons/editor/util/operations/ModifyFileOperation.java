package com.cymevel.commons.editor.util.operations;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Modify the contents of a file
 */
public class ModifyFileOperation extends WorkspaceOperation {

	private IFile file;

	private byte[] contents;

	private boolean keepHistory;

	private byte[] oldContents;

	/**
	 * The new contents are read into memory now, so every execute, a redo too, writes the same
	 * bytes. Old contents are captured now, so undo restores the file as it was at construction.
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
		// No monitor is passed, so this step reports no progress.
		file.setContents(contents != null ? new ByteArrayInputStream(contents) : null, /* force */true, keepHistory, /* monitor */null);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// If the snapshot failed, undo does nothing and the new contents stay.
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
