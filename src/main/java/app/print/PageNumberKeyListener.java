package app.print;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * ENTER in the page field jumps to the page typed.
 */
final class PageNumberKeyListener extends KeyAdapter {
    private PrintPreviewDialog owner;

    PageNumberKeyListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void keyPressed(KeyEvent event) {
        owner.handlePageInput(event);
    }
}
