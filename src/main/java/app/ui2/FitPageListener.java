/*
 * Opens the search frame's lookup window for decisionLawAreaField whenever the attached action
 * fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FitPageListener implements ActionListener {
	private SearchFrame2 owner;

	FitPageListener(SearchFrame2 searchFrame) {
		super();
		this.owner = searchFrame;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.openLookupWindow(owner.decisionLawAreaField);
	}
}
