/*
 * Opens the search frame's lookup window for statuteIssuerField whenever the attached action
 * fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomListener implements ActionListener {

	private SearchFrame2 owner;

	ZoomListener(SearchFrame2 frame) {
		owner = frame;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.openLookupWindow(owner.statuteIssuerField);
	}
}
