/*
 * Starts a fresh export in the print dialog and then enables saveSettingsButton so the current
 * settings can be saved.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener3 implements ActionListener {

	private PrintDialog owner;

	RefreshListener3(PrintDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.startExport();
		owner.saveSettingsButton.setEnabled(true);
	}
}
