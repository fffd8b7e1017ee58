/*
 * Any action on the source makes the owning SearchFrame2 open its lookup window for the
 * commentarySubjectField.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommentarySubjectLookupListener implements ActionListener {
	private SearchFrame2 owner;

	CommentarySubjectLookupListener(SearchFrame2 frame) { owner = frame; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openLookupWindow(owner.commentarySubjectField);
	}
}
