/*
 * Turns Enter pressed in the year list into a click on the dialog's OK button, then marks the key
 * event consumed.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {

	private YearPickerDialog dialog;

	EnterKeyListener(YearPickerDialog dialog) {
		this.dialog = dialog;
	}

	public final void keyPressed(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			dialog.okButton.doClick();
			event.consume();
			break;
		}
	}
}
