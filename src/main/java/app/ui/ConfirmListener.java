/*
 * Each time the bound action fires, calls the picker's findNext once with both flags set to true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {

	private PopupPanel picker;

	ConfirmListener(PopupPanel picker) {
		this.picker = picker;
	}

	public final void actionPerformed(ActionEvent event) {
		picker.findNext(true, true);
	}
}
