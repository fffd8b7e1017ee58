/*
 * Runs once per registration: the first key or mouse event after showStatus removes it, shows the
 * status popup at a fresh position if it is hidden, and starts the hide timer.
 */
package jComponents;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

final class StatusDismissListener implements AWTEventListener {

	private ConnectionStatusIcon owner;

	StatusDismissListener(ConnectionStatusIcon scaler) {
		this.owner = scaler;
	}

	public final void eventDispatched(AWTEvent e) {

		// Removing itself first means further events cannot restart the timer.
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);

			// popup megjelenítése, ha még nem látszik
			if (!this.owner.getPopup().isVisible()) {
				this.owner.initListeners();
				this.owner.getPopup().setVisible(true);
			}
			// indítjuk az időzítőt
			this.owner.hideTimer.start();
		}
	}
