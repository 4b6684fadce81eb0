/*
 * Runs in a live workbench. It checks that the bundle is active with its activator and a single
 * plug-in instance, and that its three commands are defined. Commands are run through
 * IHandlerService the way menus and key bindings run them, so the tests exercise the registered
 * handlers. GlobalActionHandler keeps a static registry shared across tests, which is why the last
 * test clears it in a finally block.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.actions.GlobalActionHandler;

/** Jobs 1 to 3: the bundle starts, and its commands run their handlers as the workbench runs them. */
public class PluginCommandsTest {

	private static final String TOGGLE = "com.cymevel.commons.editor.commands.toggleComment";
	private static final String COMPILE = "com.cymevel.commons.editor.commands.compile";
	private static final String CHANGE_STATE = "com.cymevel.commons.editor.commands.changeViewState";
	/**
	 * The Problems view serves as a view whose state can be changed.
	 */
	private static final String PROBLEMS = "org.eclipse.ui.views.ProblemView";

	private static void run(String commandId, Map<String, String> parameters) throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		// Builds a parameterized command from the map of parameter ids to string values and runs
		// it with no trigger event.
		handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand(commandId), parameters), null);
	}

	@Test
	public void bundleStartsWithItsCommandsDefined() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(CommonEditorPlugin.class);
		assertEquals(CommonEditorPlugin.ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertEquals(CommonEditorPlugin.class.getName(), bundle.getHeaders().get("Bundle-Activator"));
		assertSame(CommonEditorPlugin.getDefault(), CommonEditorPlugin.getDefault());
		assertSame(CommonEditorPlugin.getDefault().getImageProvider(), CommonEditorPlugin.getDefault().getImageProvider());
		CommonEditorPlugin started = CommonEditorPlugin.getDefault();
		// After the bundle stops and starts again, getDefault returns the newly started instance.
		bundle.stop();
		bundle.start();
		assertNotSame(started, CommonEditorPlugin.getDefault());
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		for (String id : new String[] { TOGGLE, COMPILE, CHANGE_STATE })
			assertTrue(commands.getCommand(id).isDefined(), id);
	}

	@Test
	public void changeViewStateSetsTheStateOfTheView() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView(PROBLEMS);
		IViewReference view = page.findViewReference(PROBLEMS);
		// Maximized, then minimized, then restored, so every step changes the state. The state
		// travels as the decimal string of the IWorkbenchPage constant.
		for (int state : new int[] { IWorkbenchPage.STATE_MAXIMIZED, IWorkbenchPage.STATE_MINIMIZED, IWorkbenchPage.STATE_RESTORED }) {
			run(CHANGE_STATE, Map.of("viewId", PROBLEMS, "state", String.valueOf(state)));
			assertEquals(state, page.getPartState(view));
		}
	}

	@Test
	public void changeViewStateIgnoresMissingOrBadParameters() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.showView(PROBLEMS);
		IViewReference view = page.findViewReference(PROBLEMS);
		page.setPartState(view, IWorkbenchPage.STATE_RESTORED);
		String max = String.valueOf(IWorkbenchPage.STATE_MAXIMIZED);
		// Each call lacks a parameter, passes a non-number or a value outside 0 to 2, or names an
		// unknown view. None of them throws, and the view stays restored.
		run(CHANGE_STATE, Map.of("viewId", PROBLEMS));
		run(CHANGE_STATE, Map.of("state", max));
		run(CHANGE_STATE, Map.of("viewId", PROBLEMS, "state", "max"));
		run(CHANGE_STATE, Map.of("viewId", PROBLEMS, "state", "3"));
		run(CHANGE_STATE, Map.of("viewId", PROBLEMS, "state", "-1"));
		run(CHANGE_STATE, Map.of("viewId", "no.such.view", "state", max));
		assertEquals(IWorkbenchPage.STATE_RESTORED, page.getPartState(view));
	}

	@Test
	public void globalCommandsRunTheActionAnEditorSet() throws Exception {
		// A one-element array lets the anonymous action count its runs.
		int[] runs = new int[1];
		IAction action = new Action() {
			public void run() {
				runs[0]++;
			}
		};
		try {
			run(TOGGLE, new HashMap<>());
			// With no registered action, the toggle command does nothing rather than failing.
			assertEquals(0, runs[0]);
			GlobalActionHandler.setGlobalAction(TOGGLE, action);
			run(TOGGLE, new HashMap<>());
			assertEquals(1, runs[0]);
			run(COMPILE, new HashMap<>());
			// COMPILE does not run the action registered for TOGGLE, because registrations are
			// kept per command id.
			assertEquals(1, runs[0]);
			GlobalActionHandler.setGlobalAction("com.cymevel.commons.editor.commands.other", action);
			// An id the handler does not serve is not stored.
			assertNull(GlobalActionHandler.getGlobalAction("com.cymevel.commons.editor.commands.other"));
		} finally {
			// Clearing the registration keeps it from leaking into other tests.
			GlobalActionHandler.setGlobalAction(TOGGLE, null);
		}
	}
}
