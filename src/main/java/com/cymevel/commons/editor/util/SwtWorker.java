package com.cymevel.commons.editor.util;

import org.eclipse.swt.widgets.Display;

/**
 * Util class to execute some SWT operations synchronized or not.
 * 
 */
public abstract class SwtWorker implements Runnable {

    private boolean wait;
    
    /**
     * Constructor 
     * @param wait true to wait for the operation to complete
     */
	public SwtWorker(boolean wait) {
	    this.wait = wait;
	}
	
	/**
	 * Runs the current operation
	 */
	public void start() {
		// Scheduling failures are discarded, so start() never throws, and launch() may then simply
		// not run.
		try {
		    // syncExec blocks the caller until launch() has finished on the UI thread; asyncExec
		    // queues it and returns at once.
		    if (wait)
		        Display.getDefault().syncExec(this);
		    else
		        Display.getDefault().asyncExec(this);
		} catch (Exception e) {
			// Ignore
		}
	}
	
    /*
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Invoked on the display thread by syncExec or asyncExec.
        launch();
    }

	/**
	 * Defines the SWT operation
	 */
	public abstract void launch();
	
}
