/*
 * Runs each workspace operation through the workbench's shared operation history and checks the
 * resource state after execute, undo and redo. Every operation is tagged with one undo context, so
 * history.undo(context) and history.redo(context) act on the operation run last. A fresh project
 * is created before each test and removed afterwards, together with the history entries for the
 * context. Failure cases check that execute throws and leaves both the workspace and the disk
 * unchanged.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.util.operations.CreateFileOperation;
import com.cymevel.commons.editor.util.operations.CreateFolderOperation;
import com.cymevel.commons.editor.util.operations.CreateLinkFileOperation;
import com.cymevel.commons.editor.util.operations.DeleteFileOperation;
import com.cymevel.commons.editor.util.operations.DeleteFolderOperation;
import com.cymevel.commons.editor.util.operations.ModifyFileOperation;
import com.cymevel.commons.editor.util.operations.WorkspaceOperation;

/** Job 9: each operation executed, undone and redone through the workbench's operation history. */
public class WorkspaceOperationsTest {

	/**
	 * The history is shared across the workbench, so entries made here stay in it until
	 * deleteProject disposes them.
	 */
	private final IOperationHistory history = PlatformUI.getWorkbench().getOperationSupport().getOperationHistory();
	/**
	 * A context owned by this test instance keeps undo and redo away from operations recorded by
	 * anything else.
	 */
	private final IUndoContext context = new ObjectUndoContext(this);
	private IProject project;

	@TempDir
	Path dir;

	@BeforeEach
	public void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ops");
		project.create(null);
		project.open(null);
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		// Removes this context's undo, redo and flushed entries, so the next test's undo cannot
		// reach an operation on a project that is already deleted.
		history.dispose(context, true, true, true);
		project.delete(true, null);
	}

	private void execute(WorkspaceOperation operation) throws ExecutionException {
		operation.addContext(context);
		// A status that is not OK fails the test here, so later asserts only ever see a completed
		// operation.
		assertTrue(history.execute(operation, null, null).isOK());
	}

	private static String text(IFile file) throws Exception {
		// Reads the full stream as UTF-8, the same charset stream() uses, so the round trip gives
		// back the same text.
		return new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void createFileUndoRedo() throws Exception {
		IFile file = project.getFile("a.cbl");
		execute(new CreateFileOperation(file, stream("B")));
		assertEquals("B", text(file));
		history.undo(context, null, null);
		assertFalse(file.exists());
		history.redo(context, null, null);
		assertEquals("B", text(file));
		IFile empty = project.getFile("empty.cbl");
		// Null contents still create the file, which then reads as an empty string.
		execute(new CreateFileOperation(empty, null));
		assertEquals("", text(empty));
		IFile joined = project.getFile("joined.cbl");
		// Two joined streams check that the contents are read to the end of the sequence, giving
		// "AB", not just the first part.
		execute(new CreateFileOperation(joined, new SequenceInputStream(stream("A"), stream("B"))));
		assertEquals("AB", text(joined));
	}

	@Test
	public void modifyFileUndoRedo() throws Exception {
		IFile file = project.getFile("m.cbl");
		file.create(stream("OLD"), true, null);
		execute(new ModifyFileOperation(file, stream("NEW"), false));
		assertEquals("NEW", text(file));
		history.undo(context, null, null);
		assertEquals("OLD", text(file));
		history.redo(context, null, null);
		assertEquals("NEW", text(file));
	}

	@Test
	public void deleteFileUndoRedoWithAndWithoutHistory() throws Exception {
		// Runs once with local history kept and once without; the file names differ, so the two
		// passes do not clash.
		for (boolean keepHistory : new boolean[] { true, false }) {
			IFile file = project.getFile("d" + keepHistory + ".cbl");
			file.create(stream("KEEP"), true, null);
			execute(new DeleteFileOperation(file, keepHistory));
			assertFalse(file.exists());
			// Local history holds states only when keepHistory is true, while undo restores "KEEP"
			// in both passes.
			assertEquals(keepHistory, file.getHistory(null).length > 0);
			history.undo(context, null, null);
			assertEquals("KEEP", text(file));
			history.redo(context, null, null);
			assertFalse(file.exists());
		}
	}

	@Test
	public void deleteOrModifyFailsWhenTheFileCannotBeReadForUndo() throws Exception {
		// Without refresh on access, a file changed on disk is out of sync and cannot be read.
		IEclipsePreferences resources = InstanceScope.INSTANCE.getNode(ResourcesPlugin.PI_RESOURCES);
		resources.putBoolean(ResourcesPlugin.PREF_LIGHTWEIGHT_AUTO_REFRESH, false);
		try {
			for (int i = 0; i < 2; i++) {
				IFile file = project.getFile("sync" + i + ".cbl");
				file.create(stream("OLD"), true, null);
				Path local = file.getLocation().toFile().toPath();
				// Writes new disk contents and sets the modification time 10000 ms past the time
				// the workspace recorded, so the workspace treats the file as out of sync.
				Files.setLastModifiedTime(Files.writeString(local, "DISK"), FileTime.fromMillis(file.getLocalTimeStamp() + 10000));
				// Pass 0 tries a delete and pass 1 a modify; both must first read the current
				// contents to make undo possible.
				WorkspaceOperation operation = i == 0 ? new DeleteFileOperation(file, false) : new ModifyFileOperation(file, stream("NEW"), false);
				operation.addContext(context);
				assertThrows(ExecutionException.class, () -> history.execute(operation, null, null));
				// The disk still holds "DISK", so the failed operation neither deleted nor
				// overwrote the file.
				assertEquals("DISK", Files.readString(local));
			}
		} finally {
			// Removing the key, rather than setting it back to true, restores the default value
			// for later tests.
			resources.remove(ResourcesPlugin.PREF_LIGHTWEIGHT_AUTO_REFRESH);
		}
	}

	@Test
	public void createAndDeleteFolderUndoRedo() throws Exception {
		IFolder folder = project.getFolder("copy");
		execute(new CreateFolderOperation(folder));
		assertTrue(folder.exists());
		history.undo(context, null, null);
		assertFalse(folder.exists());
		history.redo(context, null, null);
		assertTrue(folder.exists());
		execute(new DeleteFolderOperation(folder));
		assertFalse(folder.exists());
		history.undo(context, null, null);
		assertTrue(folder.exists());
		history.redo(context, null, null);
		assertFalse(folder.exists());
	}

	@Test
	public void createLinkFileUndoRedo() throws Exception {
		// The link target lives in a temporary directory outside the workspace.
		Path target = Files.writeString(dir.resolve("outside.cbl"), "LINKED");
		IFile link = project.getFile("link.cbl");
		execute(new CreateLinkFileOperation(link, target.toUri(), CommonEditorPlugin.ID));
		assertTrue(link.isLinked());
		assertEquals("LINKED", text(link));
		history.undo(context, null, null);
		assertFalse(link.exists());
		// Undo removes only the link; the target file outside the workspace is still there.
		assertTrue(Files.exists(target));
		history.redo(context, null, null);
		assertTrue(link.isLinked());
	}

	@Test
	public void createLinkFileWithoutLocationFails() {
		CreateLinkFileOperation operation = new CreateLinkFileOperation(project.getFile("none.cbl"), null, CommonEditorPlugin.ID);
		operation.addContext(context);
		ExecutionException e = assertThrows(ExecutionException.class, () -> history.execute(operation, null, null));
		// The cause carries a status tagged with the plugin ID passed to the constructor.
		assertEquals(CommonEditorPlugin.ID, ((CoreException) e.getCause()).getStatus().getPlugin());
		// A failed execute leaves nothing to undo, and no file is created.
		assertFalse(operation.canUndo());
		assertFalse(project.getFile("none.cbl").exists());
	}
}
