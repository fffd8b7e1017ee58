/*
 * Sends every action event to the preview dialog's printDocument, which does the printing. Nothing
 * about the event is read here.
 */
package app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts printing.
 */
final class PrintButtonListener implements ActionListener {
    private PrintPreviewDialog owner;

    PrintButtonListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.printDocument();
    }
}
