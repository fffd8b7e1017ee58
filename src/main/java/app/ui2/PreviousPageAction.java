/*
 * Steps the preview back one page unless it is on page 1. Unlike the next-page handler, the label
 * is refreshed only when the page actually changes.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageAction implements ActionListener {
	private PrintDialog owner;

	PreviousPageAction(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (owner.currentPage > 1) {
			owner.currentPage--;
			owner.previewPanel.showPage(owner.pdfFile.getPage(owner.currentPage));
			owner.updatePageLabel();
		}
	}
}
