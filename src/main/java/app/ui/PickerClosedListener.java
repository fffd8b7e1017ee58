/*
 * When the picker frame closes, asks the parent search frame, held as the dialog's callback, to
 * deselect its current row.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class PickerClosedListener extends InternalFrameAdapter {

	private YearPickerDialog dialog;

	PickerClosedListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void internalFrameClosed(InternalFrameEvent event) {
		dialog.callback.deselectCurrentRow();
	}
}
