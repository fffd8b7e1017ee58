/*
 * Sends every action event to the preview dialog's goPrevPage. This listener does not check
 * whether a previous page exists.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps back one page.
 */
final class PreviousPageListener implements ActionListener {
    private PrintPreviewDialog owner;

    PreviousPageListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.goPrevPage();
    }
}
