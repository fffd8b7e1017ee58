/*
 * Saves the print dialog's settings with saveSettings(true), then disables saveSettingsButton
 * until another change enables it.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowToolbarListener implements ActionListener {

	private PrintDialog owner;

	ShowToolbarListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.saveSettings(true);
		owner.saveSettingsButton.setEnabled(false);
	}
}
