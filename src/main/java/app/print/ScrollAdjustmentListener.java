/*
 * Each adjustment event it gets, such as a new scroll value, makes the owning preview dialog
 * repaint its page view.
 */
package app.print;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Redraws the page when it is scrolled.
 */
final class ScrollAdjustmentListener implements AdjustmentListener {
    private PrintPreviewDialog owner;

    ScrollAdjustmentListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void adjustmentValueChanged(AdjustmentEvent event) {
        owner.repaintPreview();
    }
}
