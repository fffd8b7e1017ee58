/*
 * Disables printModeCombo and propertiesButton while the PDF printer entry is selected in
 * printerCombo, and enables both for any other printer.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionEnableListener implements ActionListener {
	private PrintDialog owner;

	SelectionEnableListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (PrintDialog.pdfPrinterItem.equals(owner.printerCombo.getSelectedItem())) {
			owner.printModeCombo.setEnabled(false);
			owner.propertiesButton.setEnabled(false);
		} else {
			owner.printModeCombo.setEnabled(true);
			owner.propertiesButton.setEnabled(true);
		}
	}
}
