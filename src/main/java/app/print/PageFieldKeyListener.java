package app.print;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets only digits and backspace into the page field.
 */
final class PageFieldKeyListener extends KeyAdapter {
    private PrintPreviewDialog owner;

    PageFieldKeyListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void keyTyped(KeyEvent event) {
        owner.filterPageKey(event);
    }
}
