package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SourceActionListener implements ActionListener {
	private OfflineSettingsPanel d;

	SourceActionListener(OfflineSettingsPanel d) {
		super();
		this.d = d;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final Object actionSource = e.getSource();
		// Cancel closes without applying. OK closes only if applying succeeded. Other sources only
		// apply.
		if (d.cancelButton.equals(actionSource)) {
			d.close();
		} else {
			final boolean ok = d.applySettings();
			if (ok) {
				if (d.okButton.equals(actionSource)) {
					d.close();
				}
			}
		}
	}
}
