/*
 * Reloads the print dialog's settings, then disables saveSettingsButton until a later change turns
 * it back on.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideToolbarListener implements ActionListener {

	private PrintDialog owner;

	HideToolbarListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.loadSettings();
		owner.saveSettingsButton.setEnabled(false);
	}
}
