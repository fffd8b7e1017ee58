/*
 * Unchecks every entry in the dialog's model, then calls updateUI on the year list so the cleared
 * checks are redrawn.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {

	private YearPickerDialog dialog;

	ResetListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		dialog.model.uncheckAll();
		dialog.yearList.updateUI();
	}

}
