package app.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Releases the preview's document and pages when the dialog is closed.
 */
final class PreviewWindowListener extends WindowAdapter {
    private PrintPreviewDialog owner;

    PreviewWindowListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void windowClosed(WindowEvent event) {
        owner.cleanup();
    }
}
