package app.print;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Clears the page field when it gets the focus, ready for a new number.
 */
final class PageFieldFocusListener extends FocusAdapter {
    private PrintPreviewDialog owner;

    PageFieldFocusListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void focusGained(FocusEvent event) {
        owner.clearPageField();
    }
}
