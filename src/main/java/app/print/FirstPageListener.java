/*
 * Sends every action event to the preview dialog's goFirstPage. The dialog decides which page
 * counts as first; this listener does not.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Jumps to the first page.
 */
final class FirstPageListener implements ActionListener {
    private PrintPreviewDialog owner;

    FirstPageListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.goFirstPage();
    }
}
