/*
 * Passes every scroll bar adjustment event unchanged to the viewer's onHorizontalScroll, keeping
 * no state of its own.
 */
package app.ui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Forwards scroll bar adjustments to the viewer.
 */
final class ScrollListener2 implements AdjustmentListener {

    private DocumentFrame viewer;

    ScrollListener2(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void adjustmentValueChanged(AdjustmentEvent ev) {
        viewer.onHorizontalScroll(ev);
    }
}
