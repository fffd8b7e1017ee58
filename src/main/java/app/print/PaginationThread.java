/*
 * Splits the preview dialog's copied document into pages, recording where each page starts as a
 * Handle (row plus character offset) in the dialog's pages list. It first measures each row
 * against the printable content width, then feeds the rows to the printer's layoutItem. A result
 * of -1 means no break; any other value is the offset where a new page begins. Finally it stores
 * the page count and disposes of the progress dialog. The dialog's pages, pageCount and
 * progressDialog are shared with the UI.
 */
package app.print;

import app.DocumentLayout;
import app.TextRow;

import base.Handle;

final class PaginationThread extends Thread {
    private DocumentLayout renderer = new DocumentLayout();
    private PrintPreviewDialog owner;

    public PaginationThread(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
        renderer.document = dialog.document;
    }

    //Runs the pagination operation
    public final void run() {
        owner.printerJob.setPrintable(owner.printable);
        owner.printable.setShowGuides(true);
        int rowCount = owner.document.getItems().size();
        for (int i = 0; i < rowCount; i++) {
            int width = (int) owner.printable.contentWidth(
                                    owner.printable.getPageWidth(),
                                    owner.printable.getOptions());
            owner.printable.getOptions();
            renderer.measureRow((TextRow) owner.document.getItems().get
                                    (i), 20, width,
                                    false, null);
        }
        owner.progressDialog.panel.setMaximum(rowCount);
        int splitOffset = -1;
        TextRow currentTextRow = null;
        Handle handle;
        // The first page always starts at offset 0 of row 0.
        owner.pages.add(new Handle((TextRow) owner.document.getItems().get(0), 0));
        owner.printable.resetFlag(1);
        int i = 0;
        // The loop keeps running past the last row while a split is pending, so the tail of a
        // broken final row is still laid out.
        while (i < rowCount || splitOffset != -1) {
            if (i < rowCount)
                owner.progressDialog.panel.setValue(i);
            if (splitOffset == -1) {
                currentTextRow = (TextRow) owner.document.getItems().get(i);
                handle = new Handle(currentTextRow, 0);
            } else {
                // On a split, i is decremented so that the i++ below leaves it on the same row,
                // which is laid out again from splitOffset. For example, a row broken at offset 40
                // is retried from 40 on the next pass.
                i--;
                handle = new Handle(currentTextRow, splitOffset);
                splitOffset = -1;
            }
            int result = owner.printable.layoutItem(handle);
            if (result != -1) {
                owner.printable.resetFlag(1);
                owner.pages.add(new Handle(currentTextRow, result));
                owner.printable.reset();
                splitOffset = result;
            }
            i++;
        }
        owner.pageCount = owner.pages.size();
        owner.printable.getOptions();
        owner.printable.setShowGuides(false);
        if (owner.progressDialog != null)
            owner.progressDialog.dispose();
        owner.progressDialog = null;
    }
}
