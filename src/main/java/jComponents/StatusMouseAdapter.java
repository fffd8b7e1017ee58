/*
 * Handles the mouse for the connection status icon: entering shows its popup at a fresh position,
 * leaving hides it, and each release asks the application mode to change.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StatusMouseAdapter extends MouseAdapter {

	private ConnectionStatusIcon owner;

	StatusMouseAdapter(ConnectionStatusIcon scaler) {
		this.owner = scaler;
	}

	public final void mouseEntered(MouseEvent e) {

		if (!this.owner.getPopup().isVisible()) {
			this.owner.initListeners();
			this.owner.getPopup().setVisible(true);
		}

		super.mouseEntered(e);
	}

	public final void mouseExited(MouseEvent e) {
		this.owner.getPopup().setVisible(false);
		super.mouseExited(e);
	}

	public final void mouseReleased(MouseEvent e) {
		// Runs on every release, whatever the button.
		AppStart.getMode().onModeChanged(true);
		super.mouseReleased(e);
	}
}
