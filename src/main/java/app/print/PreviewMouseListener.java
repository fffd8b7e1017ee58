package app.print;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the preview gives the focus back to the scroll bar, so keys and the wheel scroll.
 */
final class PreviewMouseListener extends MouseAdapter {
    private PrintPreviewDialog owner;

    PreviewMouseListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void mousePressed(MouseEvent event) {
        owner.scrollBar.requestFocus();
    }
}
