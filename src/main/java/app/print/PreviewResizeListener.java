package app.print;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the dialog as wide as a page and refits the scroll bar.
 */
final class PreviewResizeListener extends ComponentAdapter {
    private PrintPreviewDialog owner;

    PreviewResizeListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void componentResized(ComponentEvent event) {
        owner.updateSize();
    }
}
