/*
 * Checks that the path in the save path label is an existing directory and enables the panel's
 * controls only if it is. On success, reopens the offline cache and refreshes space info and
 * labels for that path; otherwise shows an error.
 */
package app.ui2;

import app.offline.OfflineCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePathListener implements ActionListener {
	private OfflineSettingsPanel panel;

	SavePathListener(OfflineSettingsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final String path = panel.savePathValueLabel.getText();
		final boolean ok = OfflineSettingsFrame.directoryExists(path);
		panel.setControlsEnabled(ok);
		if (ok) {
			OfflineCache.reopen();
			panel.updateSpaceInfo(path);
			panel.updateLabels(path);
		} else {
			panel.showError("A kiválasztott mentési útvonal nem elérhető!");
		}
	}
}
