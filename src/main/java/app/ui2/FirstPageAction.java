/*
 * Jumps the print preview to page 1, shows that page of the loaded PDF and refreshes the page
 * label; page numbers here start at 1.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageAction implements ActionListener {
	private PrintDialog owner;

	FirstPageAction(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.currentPage = 1;
		owner.previewPanel.showPage(owner.pdfFile.getPage(owner.currentPage));
		owner.updatePageLabel();
	}
}
