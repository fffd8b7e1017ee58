/*
 * Opens the search frame's lookup window for statuteTypeField whenever the attached action fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RotateListener implements ActionListener {
	private SearchFrame2 owner;

	RotateListener(SearchFrame2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.openLookupWindow(owner.statuteTypeField);
	}
}
