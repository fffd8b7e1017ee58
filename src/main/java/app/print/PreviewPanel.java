/*
 * Paints the print preview. Before each paint it refreshes the dialog's scroll range, then draws
 * the current page shifted up by the scroll bar value, then updates the page label. While a print
 * is running it shows the dialog's fixed snapshot image instead, without scrolling.
 */
package app.print;

import app.TextRow;
import app.resources.AppState;

import base.Handle;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class PreviewPanel extends JPanel {

    private PrintPreviewDialog owner;

    PreviewPanel(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    //Draws the panel
    public final void paint(Graphics g) {
    	if (getHeight() > 0) {
    		owner.updateScrollBar();
		}
    	super.paint(g);
    	drawPage(g);
    	owner.updatePageLabel();
    }

    final void drawPage(Graphics g) {
        if (!owner.printInProgress) {
            owner.printable.reset();

            Graphics2D g2d = (Graphics2D) g;
            if (owner.standalone) {
                g2d.drawImage(owner.printable.getImage(), AppState.getImageOp(),
                        0, 0 - owner.scrollBar.getValue());
                return;
            }

			// A current page within pageCount is rendered from its start Handle. A higher index,
			// reached through the extra page count, is read from pages as a TextRow and rendered
			// as a block.
			if (owner.currentPage + 1 <= owner.pageCount) {
				Handle handle = (Handle) owner.pages.get(owner.currentPage);
				g2d.drawImage(owner.printable.renderPage(handle, owner.document,
						owner.currentPage + 1, null),
						AppState.getImageOp(), 0, 0 - owner.scrollBar.getValue());
			}
			else {
				TextRow row = (TextRow) owner.pages.get(owner.currentPage);
				g2d.drawImage(owner.printable.renderBlock(row,
						null), AppState.getImageOp(), 0, 0
						- owner.scrollBar.getValue());
			}
        }
        else {
            Graphics2D g2d;
            g2d = (Graphics2D) g;
            g2d.drawImage(owner.previewImage, AppState.getImageOp(), 0, 0);
        }
    }
}
