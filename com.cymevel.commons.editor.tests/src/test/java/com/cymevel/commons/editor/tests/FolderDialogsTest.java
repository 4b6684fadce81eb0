/*
 * Drives two folder-picking dialogs inside a running workbench. Each dialog is opened without
 * blocking, its SWT widgets are found by a recursive child search, and Selection events are fired
 * by hand. Before each test a project "dlg" is created with src, src/copy, bin and the file a.cbl,
 * and it is deleted afterwards, so the dialogs show a known tree. Pressing OK or Cancel through
 * notifyListeners closes the dialog and sets the return code and value that the tests then read.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.NewFolderDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.dialogs.FolderSelectionDialog;
import com.cymevel.commons.editor.dialogs.FolderSelectionTypeDialog;

/** Jobs 10 and 11: both folder dialogs, opened without blocking and driven through their widgets. */
public class FolderDialogsTest {

	/**
	 * The workspace root is both the parent of the test project and the input given to
	 * FolderSelectionDialog.
	 */
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	private IProject project;

	@BeforeEach
	public void createProject() throws CoreException {
		// IProject.create fails if the project already exists, so this setup relies on
		// deleteProject having removed "dlg" after the previous test.
		project = root.getProject("dlg");
		project.create(null);
		project.open(null);
		project.getFolder("src").create(true, true, null);
		project.getFolder("src/copy").create(true, true, null);
		project.getFolder("bin").create(true, true, null);
		project.getFile("a.cbl").create(null, true, null);
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		// The force flag deletes the project even if the disk and the workspace disagree, so the
		// next test starts clean.
		project.delete(true, null);
	}

	private static Shell parent() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/**
	 * The search is depth first, with each child before its descendants, so get(0) returns the
	 * first matching widget in creation order.
	 */
	private static <T extends Control> List<T> find(Composite composite, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : composite.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	private static Button button(Shell shell, String text) {
		// Matches the exact label text. get() throws NoSuchElementException when no button has
		// that text.
		return find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static void press(Button button) {
		// Runs the button's listeners directly on the calling thread, without a native click.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void select(Tree tree, TreeItem... items) {
		// Tree.setSelection sends no event, so a Selection event is sent by hand. event.item is
		// set to the first selected item, or null when nothing is selected, because the dialogs'
		// listeners update OK from this event.
		tree.setSelection(items);
		Event event = new Event();
		event.item = items.length > 0 ? items[0] : null;
		tree.notifyListeners(SWT.Selection, event);
	}

	private static String[] texts(TreeItem[] items) {
		return java.util.Arrays.stream(items).map(TreeItem::getText).toArray(String[]::new);
	}

	private FolderSelectionTypeDialog openTypeDialog(IProject current) {
		FolderSelectionTypeDialog dialog = new FolderSelectionTypeDialog(parent(), "Folder type", current);
		// Without blocking, open() returns at once, and the test can drive the widgets on the same
		// UI thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	public void typeDialogReturnsTheChosenKind() {
		FolderSelectionTypeDialog dialog = openTypeDialog(project);
		Shell shell = dialog.getShell();
		assertEquals("Folder type", shell.getText());
		assertTrue(find(shell, Label.class).stream().anyMatch(l -> "Select folder:".equals(l.getText())));
		Tree tree = find(shell, Tree.class).get(0);
		assertArrayEquals(new String[] { "Select from 'dlg' project", "Select from filesystem" }, texts(tree.getItems()));
		// The second item's icon is 16 pixels wide.
		assertEquals(16, tree.getItem(1).getImage().getBounds().width);
		assertSame(tree.getItem(0), tree.getSelection()[0]);
		// No event is fired here, yet OK returns FILESYSTEM_FOLDER. This shows the dialog reads
		// the tree's selection when OK is pressed.
		tree.setSelection(tree.getItem(1));
		press(button(shell, "OK"));
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals(FolderSelectionTypeDialog.FILESYSTEM_FOLDER, dialog.getReturnValue());

		// With no project, the first item reads "Select from workspace", and the default selection
		// maps to PROJECT_FOLDER.
		dialog = openTypeDialog(null);
		tree = find(dialog.getShell(), Tree.class).get(0);
		assertEquals("Select from workspace", tree.getItem(0).getText());
		press(button(dialog.getShell(), "OK"));
		assertEquals(FolderSelectionTypeDialog.PROJECT_FOLDER, dialog.getReturnValue());

		dialog = openTypeDialog(project);
		press(button(dialog.getShell(), "Cancel"));
		assertEquals(Window.CANCEL, dialog.getReturnCode());
		// Cancel leaves the return value at 0.
		assertEquals(0, dialog.getReturnValue());
	}

	private FolderSelectionDialog openFolderDialog(boolean multiSelect) {
		FolderSelectionDialog dialog = new FolderSelectionDialog(parent(), "Folders", "Pick a folder", multiSelect, project);
		// The input must be set before open() so the tree has something to show.
		dialog.setInput(root);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	private static TreeItem projectItem(Tree tree) {
		return java.util.Arrays.stream(tree.getItems()).filter(i -> "dlg".equals(i.getText())).findFirst().get();
	}

	@Test
	public void folderDialogShowsContainersAndReturnsTheChoice() {
		FolderSelectionDialog dialog = openFolderDialog(false);
		Shell shell = dialog.getShell();
		assertTrue(find(shell, Label.class).stream().anyMatch(l -> "Pick a folder".equals(l.getText())));
		Tree tree = find(shell, Tree.class).get(0);
		TreeItem item = projectItem(tree);
		// The project passed to the constructor starts selected and expanded.
		assertSame(item, tree.getSelection()[0]);
		assertTrue(item.getExpanded());
		assertArrayEquals(new String[] { ".settings", "bin", "src" }, texts(item.getItems()));
		Button ok = button(shell, "OK");
		// OK is enabled only for exactly one folder in single-select mode. Both an empty selection
		// and a two-folder selection disable it.
		select(tree);
		assertFalse(ok.isEnabled());
		select(tree, item.getItem(1), item.getItem(2));
		assertFalse(ok.isEnabled());
		select(tree, item.getItem(2));
		assertTrue(ok.isEnabled());
		press(ok);
		assertEquals(Window.OK, dialog.getReturnCode());
		// The result is a selection of IFolder resources.
		assertEquals(List.of(project.getFolder("src")), dialog.getSelection().toList());

		dialog = openFolderDialog(true);
		tree = find(dialog.getShell(), Tree.class).get(0);
		select(tree, projectItem(tree).getItem(1), projectItem(tree).getItem(2));
		press(button(dialog.getShell(), "OK"));
		assertEquals(List.of(project.getFolder("bin"), project.getFolder("src")), dialog.getSelection().toList());

		dialog = openFolderDialog(false);
		press(button(dialog.getShell(), "Cancel"));
		// Cancel leaves the selection null.
		assertNull(dialog.getSelection());
	}

	@Test
	public void newFolderButtonCreatesUnderTheSelection() {
		FolderSelectionDialog dialog = openFolderDialog(false);
		Shell shell = dialog.getShell();
		Tree tree = find(shell, Tree.class).get(0);
		select(tree, projectItem(tree).getItem(2));
		Display display = shell.getDisplay();
		// "New folder" opens a modal NewFolderDialog whose event loop blocks press(), so this
		// runnable must be queued first. That loop then runs it: it finds the shell holding the
		// NewFolderDialog, types the name and presses OK. It also disposes the shell if it is
		// still open, so press() can return.
		display.asyncExec(() -> {
			for (Shell s : display.getShells())
				if (s.getData() instanceof NewFolderDialog) {
					find(s, Text.class).get(0).setText("newdir");
					press(button(s, "OK"));
					if (!s.isDisposed())
						s.dispose();
				}
		});
		press(button(shell, "New folder"));
		// The folder is created under the selected src folder.
		assertTrue(project.getFolder("src/newdir").exists());
		dialog.close();
	}
}
