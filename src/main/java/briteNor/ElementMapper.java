package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Mégsem gomb: mentés nélkül bezárja a regisztrációs ablakot.
 */
final class ElementMapper implements ActionListener {
	private DlgOfflineRegistration dialog;

	ElementMapper(DlgOfflineRegistration dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.closeDialog();
	}
}
