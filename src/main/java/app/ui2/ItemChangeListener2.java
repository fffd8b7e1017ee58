/*
 * On an item change, stores the print dialog's settings with saveSettings(false), starts a new
 * export and enables saveSettingsButton, in that order.
 */
package app.ui2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener2 implements ItemListener {

	private PrintDialog owner;

	ItemChangeListener2(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void itemStateChanged(final ItemEvent ie) {
		owner.saveSettings(false);
		owner.startExport();
		owner.saveSettingsButton.setEnabled(true);
	}
}
