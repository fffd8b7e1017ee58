/*
 * Sends every action event to the preview dialog's goNextPage. This listener does not check
 * whether a next page exists.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps forward one page.
 */
final class NextPageListener implements ActionListener {
    private PrintPreviewDialog owner;

    NextPageListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.goNextPage();
    }
}
