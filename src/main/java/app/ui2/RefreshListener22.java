/*
 * Starts a fresh export in the print dialog, then enables saveSettingsButton so the current
 * settings can be saved.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener22 implements ActionListener {
	private PrintDialog owner;

	RefreshListener22(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.startExport();
		owner.saveSettingsButton.setEnabled(true);
	}
}
