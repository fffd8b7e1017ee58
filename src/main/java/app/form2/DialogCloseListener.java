package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az OK gomb figyelője végzi az ablak megerősítését.
 */
final class DialogCloseListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private XsdMappingDialog dialog;
	
	/**
	 * A figyelő létrehozása.
	 * @param dialog Az XSD-mapping ablak.
	 */
	DialogCloseListener(XsdMappingDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * A OK gomb megnyomására megerősíti az ablakot.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// Sets the confirmed flag and closes the dialog. Values not yet applied are not saved by
		// this call.
		this.dialog.confirm();
	}
}
