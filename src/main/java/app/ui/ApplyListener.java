/*
 * Each time the bound action fires, calls the picker's findNext once with the flags false and
 * true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {

	private PopupPanel picker;

	ApplyListener(PopupPanel picker) {
		this.picker = picker;
	}

	public final void actionPerformed(ActionEvent event) {
		picker.findNext(false, true);
	}
}
