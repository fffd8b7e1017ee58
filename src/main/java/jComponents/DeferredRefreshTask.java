package jComponents;

import javax.swing.SwingUtilities;

/**
 * A lista bezárása után, ha a jelölések változtak, az eseményszálon jelzi a
 * változást a kombó figyelőjének.
 */
final class DeferredRefreshTask implements Runnable {

	private final PopupListener listener;

	DeferredRefreshTask(PopupListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				listener.owner.fireActionEvent();
			}
		});
	}
}
