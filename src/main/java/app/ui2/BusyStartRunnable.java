/*
 * Runnable that switches on the busy glass of the welcome frame held by its BusyStartTask.
 */
package app.ui2;

final class BusyStartRunnable implements Runnable {

	private BusyStartTask task;

	BusyStartRunnable(BusyStartTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.frame.setGlassVisible(true);
	}

}
