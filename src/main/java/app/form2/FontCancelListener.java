package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az Mégsem gomb figyelője végzi az ablak bezárását.
 */
final class FontCancelListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private FontChooserDialog dialog;
	
	/**
	 * A figyelő létrehozása.
	 * @param dialog A betűtípus választó ablak.
	 */
	FontCancelListener(FontChooserDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * A Mégsem gomb megnyomására bezárja az ablakot.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// Closes the dialog without storing any of the choices.
		this.dialog.cancel();
	}
}
