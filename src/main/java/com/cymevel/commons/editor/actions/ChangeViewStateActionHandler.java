/*
 * Command handler that changes the layout state of a view in the active workbench page, reading
 * the view id and the numeric state from the command parameters. Any of these ends the call with
 * no change: a missing parameter, an unparsable or out-of-range state, no workbench, window or
 * page, or no reference for the view on that page. The return value is null in every case.
 */
package com.cymevel.commons.editor.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ChangeViewStateActionHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		String viewId = event.getParameter("viewId");
		if (viewId == null)
			return null;
		
		String statePar = event.getParameter("state");
		if (statePar == null)
			return null;

		int state = -1;
		try {
			state = Integer.parseInt(statePar);
		} catch (NumberFormatException nfe) {
			return null;
		}
		// Accepts only values from STATE_MINIMIZED to STATE_RESTORED inclusive. For example, "abc"
		// already fails parsing above, and a number above STATE_RESTORED is rejected here.
		if ((state < IWorkbenchPage.STATE_MINIMIZED) || (state > IWorkbenchPage.STATE_RESTORED))
			return null;
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return null;
		
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null)
			return null;
		
		IWorkbenchPage activePage = activeWindow.getActivePage();
		if (activePage == null)
			return null;
				
		IViewReference viewRef = activePage.findViewReference(viewId);
		if (viewRef == null)
			return null;
		
		activePage.setPartState(viewRef,state);
		
		return null;
	}

}
