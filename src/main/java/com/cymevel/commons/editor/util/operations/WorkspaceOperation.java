package com.cymevel.commons.editor.util.operations;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Base for undoable resource operations. Subclasses supply doExecute and doUndo; this class runs
 * them as workspace runnables and tracks whether undo and redo are allowed.
 */
public abstract class WorkspaceOperation extends AbstractOperation {

	/*
	 * Tells whether this operation has been already executed or undone.
	 */
	private boolean isValid;

	/**
	 * Constructs a new <code>WorkspaceOperation</code> with the given label
	 * 
	 * @param label
	 */
	public WorkspaceOperation(String label) {
		super(label);
	}

	public boolean isValid() {
		return isValid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#execute
	 */
	public IStatus execute(final IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			// The workspace root is the scheduling rule, so the whole workspace is locked during
			// the step. AVOID_UPDATE holds resource change notifications until the runnable ends.
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {

				public void run(IProgressMonitor monitor) throws CoreException {
					// The workspace's own monitor is used, shadowing the outer one.
					doExecute(monitor, info);
				}
			}, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, monitor);
		} catch (CoreException e) {
			// Wrapped for the operation history. On failure isValid is left as it was.
			throw new ExecutionException(e.getMessage(), e);
		}
		// Set only after doExecute succeeds; this enables canUndo and canRedo.
		isValid = true;
		return Status.OK_STATUS;
	}

	/**
	 * Method should be used to implement the action of the operation and is called during execution of the operation.
	 */
	public abstract void doExecute(IProgressMonitor monitor, IAdaptable info) throws CoreException;

	/**
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#redo
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo is a full re-execute, so doExecute must work again after an undo.
		return execute(monitor, info);
	}

	/**
	 * @see org.eclipse.core.commands.operations.IUndoableOperation#undo
	 */
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		try {
			ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable() {

				public void run(IProgressMonitor monitor) throws CoreException {
					doUndo(monitor, info);
				}
			}, ResourcesPlugin.getWorkspace().getRoot(), IWorkspace.AVOID_UPDATE, monitor);
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		// Stays true after undo, so canUndo and canRedo keep returning true.
		isValid = true;
		return Status.OK_STATUS;
	}

	/**
	 * Method should be used to implement the undo logic for the operation and is called during undo(IProgressMonitor, IAdaptable).
	 * 
	 * @param monitor
	 * @param info
	 * @throws CoreException
	 */
	public void doUndo(IProgressMonitor monitor, IAdaptable info) throws CoreException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#canExecute()
	 */
	public boolean canExecute() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#canUndo()
	 */
	public boolean canUndo() {
		return isValid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.operations.AbstractOperation#canRedo()
	 */
	public boolean canRedo() {
		return isValid;
	}

}
