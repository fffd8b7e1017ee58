package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az OK gomb figyelője végzi az ablak megerősítését.
 */
final class FontOkListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private FontChooserDialog dialog;
	
	/**
	 * A figyelő létrehozása.
	 * @param dialog A betűtípus választó ablak.
	 */
	FontOkListener(FontChooserDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * A OK gomb megnyomására megerősíti az ablakot.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// The dialog closes only when the size passes validation. Otherwise it stays open with
		// focus on the size field.
		this.dialog.confirm();
	}
}
