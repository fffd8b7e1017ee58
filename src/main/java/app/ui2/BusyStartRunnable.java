package app.ui2;

/**
 * Runs on the event thread and turns on the welcome frame's busy state.
 */
final class BusyStartRunnable implements Runnable {

	private BusyStartTask _this;

	BusyStartRunnable(BusyStartTask _this) {
		this._this = _this;
	}

	@Override
	public final void run() {
		_this.frame.setGlassVisible(true);
	}

}
