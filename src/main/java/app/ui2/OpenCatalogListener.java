/*
 * Each action opens the document with id 0 through the current application mode, passing false as
 * the second argument.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenCatalogListener implements ActionListener {
	private MainFrame owner;

	OpenCatalogListener(MainFrame parent) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppStart.getMode().openDocumentById(0, false);
	}
}
