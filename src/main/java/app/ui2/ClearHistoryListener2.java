/*
 * Empties the saved-forms history on the owning dialog, then reloads the list page so the list is
 * shown empty at once.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearHistoryListener2 implements ActionListener {

	private SavedFormsDialog owner;

	ClearHistoryListener2(SavedFormsDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent se) {
		owner.history.clear();
		owner.loadPageAsync(true);
	}
}
