/*
 * Handles the offline settings buttons. Cancel closes without applying. Any other source applies
 * the settings, and only the OK button then closes the panel, and only when applying returned
 * true. Other buttons leave the panel open.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SourceActionListener implements ActionListener {
	private OfflineSettingsPanel panel;

	SourceActionListener(OfflineSettingsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final Object actionSource = e.getSource();
		if (panel.cancelButton.equals(actionSource)) {
			panel.close();
		} else {
			final boolean ok = panel.applySettings();
			if (ok) {
				if (panel.okButton.equals(actionSource)) {
					panel.close();
				}
			}
		}
	}
}
