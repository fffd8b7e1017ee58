/*
 * Advances the preview one page unless it is already on the last one. The page label is refreshed
 * either way: at page 5 of 5, only the label update runs.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener2 implements ActionListener {
	private PrintDialog owner;

	NextPageListener2(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (owner.currentPage < owner.pdfFile.getNumPages()) {
			owner.currentPage++;
			owner.previewPanel.showPage(owner.pdfFile.getPage(owner.currentPage));
		}
		owner.updatePageLabel();
	}
}
