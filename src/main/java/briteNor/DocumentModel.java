package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A keresés mentése: a Mentés gomb és a névmező Enterje (SearchSaveDialog.save).
 */
final class DocumentModel implements ActionListener {
	private SearchSaveDialog dialog;

	DocumentModel(SearchSaveDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.save();
	}
}
