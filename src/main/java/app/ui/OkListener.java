/*
 * Runs the dialog's applySelection when the OK button fires, whether it was clicked or triggered
 * by Enter in the list.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

	private YearPickerDialog dialog;

	OkListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.applySelection();
	}
}
