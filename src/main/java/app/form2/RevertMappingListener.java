package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Visszaállít gomb figyelője, az értékeket a kijelölt elemből tölti vissza.
 */
final class RevertMappingListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private XsdMappingDialog dialog;

	/**
	 * A figyelő létrehozása.
	 * @param dialog Az XSD-mapping ablak.
	 */
	RevertMappingListener(XsdMappingDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * A gomb megnyomására visszatölti az értékeket.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// Discards unsaved edits by reloading the stored options of the selected node into the
		// fields.
		this.dialog.loadValues();
	}
}
