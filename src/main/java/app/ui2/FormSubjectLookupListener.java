/*
 * Forwards every action event to the owning SearchFrame2, which opens its lookup window for
 * formSubjectField.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormSubjectLookupListener implements ActionListener {
	private SearchFrame2 owner;

	FormSubjectLookupListener(SearchFrame2 frame) { owner = frame; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openLookupWindow(owner.formSubjectField);
	}
}
