/*
 * Checks that a worker's launch() runs on the display thread: each worker records the thread that
 * ran launch() in ran, and spin() pumps the display's event queue so queued work can run. The
 * waiting test calls start() from a separate thread and expects launch() to have run by the time
 * start() returns.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.util.SwtWorker;

/** Job 12: launch() runs on the display thread, with or without waiting for it. */
public class SwtWorkerTest {

	private final Thread[] ran = new Thread[1];

	private SwtWorker worker(boolean wait) {
		return new SwtWorker(wait) {
			public void launch() {
				ran[0] = Thread.currentThread();
			}
		};
	}

	/**
	 * Pumps events until the caller thread ends or ten seconds pass; with no caller it stops once
	 * readAndDispatch finds nothing queued.
	 */
	private static void spin(Display display, Thread caller) {
		long deadline = System.currentTimeMillis() + 10000;
		while ((caller == null || caller.isAlive()) && System.currentTimeMillis() < deadline)
			if (!display.readAndDispatch() && caller == null)
				break;
	}

	@Test
	public void waitingReturnsAfterLaunchRan() throws Exception {
		Display display = Display.getDefault();
		Thread[] seenOnReturn = new Thread[1];
		Thread caller = new Thread(() -> {
			worker(true).start();
			seenOnReturn[0] = ran[0];
		});
		caller.start();
		spin(display, caller);
		assertSame(display.getThread(), seenOnReturn[0]);
	}

	@Test
	public void notWaitingQueuesLaunch() {
		Display display = Display.getDefault();
		worker(false).start();
		assertNull(ran[0]);
		spin(display, null);
		assertSame(display.getThread(), ran[0]);
	}
}
