/*
 * Undoable operation that creates one workspace folder on execute and deletes it again on undo,
 * passing force true to both.
 */
package com.cymevel.commons.editor.util.operations;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Create a folder
 */
public class CreateFolderOperation extends WorkspaceOperation {

	private IFolder folder;

	public CreateFolderOperation(IFolder folder) {
		super("Create folder '" + folder.getFullPath() + "'");
		this.folder = folder;
	}

	@Override
	public void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// local true also creates the folder in the local file system, and the parent must already
		// exist.
		folder.create(/* force */true, /* local */true, monitor);
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		folder.delete(/* force */true, monitor);
	}
}
