/*
 * Jumps the preview to the last page, whose number equals getNumPages because pages count from 1,
 * shows it and refreshes the page label.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageListener2 implements ActionListener {
	private PrintDialog owner;

	LastPageListener2(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.currentPage = owner.pdfFile.getNumPages();
		owner.previewPanel.showPage(owner.pdfFile.getPage(owner.currentPage));
		owner.updatePageLabel();
	}
}
