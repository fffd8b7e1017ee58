/*
 * Any action on the source makes the owning SearchFrame2 open its lookup window for the
 * commentaryLawAreaField.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommentaryLawAreaLookupListener implements ActionListener {
	private SearchFrame2 owner;

	CommentaryLawAreaLookupListener(SearchFrame2 frame) { owner = frame; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openLookupWindow(owner.commentaryLawAreaField);
	}
}
