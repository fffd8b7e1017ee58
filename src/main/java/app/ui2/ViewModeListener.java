/*
 * Opens the search frame's lookup window for statuteDateField whenever the attached action fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeListener implements ActionListener {

	private SearchFrame2 owner;

	ViewModeListener(SearchFrame2 searchFrame2) {
		owner = searchFrame2;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.openLookupWindow(owner.statuteDateField);
	}
}
