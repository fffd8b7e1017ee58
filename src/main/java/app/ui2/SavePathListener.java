package app.ui2;

import app.offline.OfflineCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePathListener implements ActionListener {
	private OfflineSettingsPanel d;

	SavePathListener(OfflineSettingsPanel d) {
		super();
		this.d = d;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final String path = d.savePathValueLabel.getText();
		// Controls stay disabled while the path is missing. The cache is reopened only for an
		// existing directory.
		final boolean ok = OfflineSettingsFrame.directoryExists(path);
		d.setControlsEnabled(ok);
		if (ok) {
			OfflineCache.reopen();
			d.updateSpaceInfo(path);
			d.updateLabels(path);
		} else {
			d.showError("A kiválasztott mentési útvonal nem elérhető!");
		}
	}
}
