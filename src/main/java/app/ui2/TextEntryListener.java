/*
 * Opens the save path chooser on the offline panel, starting from the path currently shown in
 * savePathValueLabel.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextEntryListener implements ActionListener {
	private OfflineSettingsPanel panel;

	TextEntryListener(OfflineSettingsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		panel.chooseSavePath(panel.savePathValueLabel.getText());
	}
}
