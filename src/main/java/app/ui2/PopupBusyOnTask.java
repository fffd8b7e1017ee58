/*
 * Runnable that shows the busy glass on the welcome frame of the pane whose ShowLinkPopupTask
 * created it.
 */
package app.ui2;

final class PopupBusyOnTask implements Runnable {

	private ShowLinkPopupTask task;

	PopupBusyOnTask(ShowLinkPopupTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.frame.setGlassVisible(true);
	}

}
