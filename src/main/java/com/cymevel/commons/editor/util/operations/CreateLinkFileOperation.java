/*
 * Undoable operation that links a workspace file to an outside location, given as a URI, on
 * execute, and deletes that link again on undo.
 */
package com.cymevel.commons.editor.util.operations;

import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Create a link
 */
public class CreateLinkFileOperation extends WorkspaceOperation {

	private IFile file;

	private URI location;

	private String pluginId;

	public CreateLinkFileOperation(IFile file, URI location, String pluginId) {
		super("Create file '" + file.getFullPath() + "'");
		this.file = file;
		this.location = location;
		this.pluginId = pluginId;
	}

	@Override
	public void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		// A null location fails execute with an error status under the given plugin id, so nothing
		// is linked and undo is not enabled.
		if (location != null) {
			// IResource.NONE passes no flags, and no progress monitor is forwarded here, unlike
			// undo.
			file.createLink(location, IResource.NONE, /* monitor */null);
		} else {
			throw new CoreException(new Status(IStatus.ERROR, pluginId, "location is null"));
		}
	}

	@Override
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
		file.delete(/* force */true, monitor);
	}

}
