/*
 * Forwards every action event to the owning SearchFrame2, which opens its lookup window for
 * taxIssuerField.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaxIssuerLookupListener implements ActionListener {
	private SearchFrame2 owner;

	TaxIssuerLookupListener(SearchFrame2 frame) { owner = frame; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openLookupWindow(owner.taxIssuerField);
	}
}
