/*
 * Routes commands to IAction objects held in a static map keyed by command id, so every handler
 * instance shares the same bindings. execute looks up the id of the running command and runs the
 * stored action only when one is bound.
 */
package com.cymevel.commons.editor.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.IAction;

public class GlobalActionHandler extends AbstractHandler {
	
	private static Map<String, IAction> globalActions;
	
	static {
		globalActions = new HashMap<String, IAction>();
		globalActions.put("com.cymevel.commons.editor.commands.toggleComment", null);
	    globalActions.put("com.cymevel.commons.editor.commands.compile", null);
	    
	}

	public Object execute(ExecutionEvent ev) throws ExecutionException {
		IAction action = getGlobalAction(ev.getCommand().getId());
		if (action != null)
			action.run();
	    
		return null;
	}
	
	public static void setGlobalAction(String cmdId, IAction action) {
		
		// Only the two ids seeded in the static block can be bound; other ids are silently
		// ignored, and passing null unbinds an id.
		if (globalActions.containsKey(cmdId))
			globalActions.put(cmdId,action);
		
	}
	
	public static IAction getGlobalAction(String cmdId) {
		
		return globalActions.get(cmdId);
		
	}

}
