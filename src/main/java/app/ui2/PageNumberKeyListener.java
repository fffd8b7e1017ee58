/*
 * On Enter release, reads the page number field, shows that page and refreshes the label; bad
 * input raises a warning naming the valid range.
 */
package app.ui2;

import app.log.AppUtils;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class PageNumberKeyListener implements KeyListener {
	private PrintDialog owner;

	PageNumberKeyListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void keyTyped(final KeyEvent e) {

	}

	@Override
	public final void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				// Only the text before the first slash counts, so "3 / 12" gives 3 after trimming.
				final String[] s = owner.pageNumberField.getText().split("/");
				final int pageNumber = Integer.valueOf(s[0].trim());
				// Out-of-range numbers go to the same catch as unparsable text; with 12 pages,
				// both 0 and 13 are rejected.
				if (pageNumber <= 0 || pageNumber > owner.pdfFile.getNumPages()) {
					throw new Exception();
				}
				owner.currentPage = pageNumber;
				owner.previewPanel.showPage(owner.pdfFile.getPage(owner.currentPage));
				owner.updatePageLabel();
			} catch (final Exception ex) {
				// The warning has no parent component and echoes the raw field text.
				AppUtils.showWarningMessage(
						(Component) null,
						"A megadott oldalszám (" + owner.pageNumberField.getText() + ") nem értelmezhető, az oldalszámnak 1 és " + owner.pdfFile.getNumPages()
								+ " között kell lennie!");
			}
		}
	}

	@Override
	public final void keyPressed(final KeyEvent e) {

	}
}
