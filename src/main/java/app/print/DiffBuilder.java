/*
 * Used as a Swing action, it disposes the owning preview dialog each time it is performed and
 * reads nothing from the event.
 */
package app.print;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC closes the preview.
 */
final class DiffBuilder extends AbstractAction {
    private PrintPreviewDialog owner;

    DiffBuilder(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.dispose();
    }
}
