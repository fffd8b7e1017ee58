/*
 * Each action opens the document with the fixed id 704019 through the current application mode,
 * passing false as the second argument.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenRecordListener implements ActionListener {
	private MainFrame owner;

	OpenRecordListener(MainFrame parent) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppStart.getMode().openDocumentById(704019, false);
	}
}
