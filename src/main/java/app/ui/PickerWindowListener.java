/*
 * Ties the picker window's activation to its position state: activation calls initPosition(-1) and
 * focuses the selected tab's field, and deactivation calls disposePosition(null).
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class PickerWindowListener extends WindowAdapter {

	private PopupPanel picker;

	PickerWindowListener(PopupPanel picker) {
		this.picker = picker;
	}

	public final void windowActivated(WindowEvent event) {
		picker.initPosition(-1);
		if (picker.tabs.getSelectedIndex() == 0) {
			picker.firstField.grabFocus();
		} else {
			picker.secondField.grabFocus();
		}
	}

	public final void windowDeactivated(WindowEvent event) {
		picker.disposePosition(null);
	}
}
