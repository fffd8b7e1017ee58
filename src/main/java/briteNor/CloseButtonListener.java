package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Bezár gomb: elrejti a felhasználók ablakát (HIDE_ON_CLOSE, újra
 * megnyitható).
 */
final class CloseButtonListener implements ActionListener {
	private ShownInitializer owner;

	CloseButtonListener(ShownInitializer owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.dialog.setVisible(false);
	}
}
