/*
 * Hands a BusyStartRunnable to ProgressNotifier.runOnEventThread, and that runnable turns on this
 * frame's busy glass.
 */
package app.ui2;

import jComponents.ProgressNotifier;

final class BusyStartTask implements Runnable {

	/**
	 * Package-visible so BusyStartRunnable can reach the frame.
	 */
	final WelcomeFrame frame;

	BusyStartTask(WelcomeFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		ProgressNotifier.runOnEventThread(new BusyStartRunnable(this));
	}

}
