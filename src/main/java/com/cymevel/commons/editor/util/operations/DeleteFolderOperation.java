/*
 * Undoable operation that deletes a workspace folder on execute and re-creates it on undo.
 */
package com.cymevel.commons.editor.util.operations;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Delete a folder
 */
public class DeleteFolderOperation extends WorkspaceOperation {

	private IFolder folder;

	public DeleteFolderOperation(IFolder folder) {
		super("Delete folder '" + folder.getFullPath() + "'");
		this.folder = folder;
	}

	@Override
	public void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		folder.delete(/* force */true, monitor);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// Nothing is saved before the delete, so undo brings back only an empty folder, made in
		// the local file system too.
		folder.create(/* force */true, /* local */true, monitor);
	}
}
