package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Beállít gomb figyelője, az értékeket a kijelölt elembe menti.
 */
final class ApplyMappingListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private XsdMappingDialog dialog;
	
	/**
	 * A figyelő létrehozása.
	 * @param dialog Az XSD-mapping ablak.
	 */
	ApplyMappingListener(XsdMappingDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * A gomb megnyomására elmenti az értékeket.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// Writes both states into the selected node. This does nothing unless a checkbox node with
		// attributes is selected.
		this.dialog.saveValues();
	}
}
