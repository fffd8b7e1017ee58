package app.ui2;

/**
 * Event-thread step that puts the welcome frame into its busy state.
 */
final class PopupBusyOnTask implements Runnable {

	private ShowLinkPopupTask _this;

	PopupBusyOnTask(ShowLinkPopupTask _this) {
		this._this = _this;
	}

	@Override
	public final void run() {
		_this.owner.frame.setGlassVisible(true);
	}

}
