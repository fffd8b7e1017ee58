package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the lookup window for the journal subject field when fired.
 */
final class JournalSubjectLookupListener implements ActionListener {
	private SearchFrame2 f;

	JournalSubjectLookupListener(SearchFrame2 f2) { f = f2; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		f.openLookupWindow(f.journalSubjectField);
	}
}
