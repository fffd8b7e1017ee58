/*
 * Passes each key typed in the from field to the dialog, which can blank the character before it
 * is inserted.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FromFieldKeyListener extends KeyAdapter {

	private YearPickerDialog dialog;

	FromFieldKeyListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyTyped(KeyEvent event) {
		dialog.filterFromKey(event);
	}
}
