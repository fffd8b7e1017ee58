/*
 * Hides the status popup when the icon's hide timer fires.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusHideListener implements ActionListener {

	private ConnectionStatusIcon owner;

	StatusHideListener(ConnectionStatusIcon scaler) {
		this.owner = scaler;
	}

	/**
	 * A Swing Timer repeats until stopped, so it is stopped here; the dismiss listener starts it
	 * again after the next showStatus.
	 */
	public final void actionPerformed(ActionEvent e) {
		// leállítjuk az időzítőt
		this.owner.hideTimer.stop();
		// elrejtjük a popupot
		this.owner.getPopup().setVisible(false);
	}
}
