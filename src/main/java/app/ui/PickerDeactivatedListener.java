/*
 * When the picker frame stops being the active frame, the dialog's closeLookupWindow passes this
 * on to the parent search frame.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

final class PickerDeactivatedListener extends InternalFrameAdapter {

	private YearPickerDialog dialog;

	PickerDeactivatedListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void internalFrameDeactivated(InternalFrameEvent event) {
		dialog.closeLookupWindow();
	}
}
