/*
 * Scrolls by moving the owning dialog's scroll bar directly.
 */
package app.print;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Scrolls the page with the mouse wheel.
 */
final class PreviewWheelListener implements MouseWheelListener {
    private PrintPreviewDialog owner;

    PreviewWheelListener(PrintPreviewDialog dialog) {
        super();
        owner = dialog;
    }

    public final void mouseWheelMoved(MouseWheelEvent event) {
        // The step is the wheel units times the bar's unit increment. For example, 3 units at an
        // increment of 16 add 48, and turning the wheel up gives negative units, so the value
        // drops.
        owner.scrollBar.setValue(owner.scrollBar.getValue() + event.getUnitsToScroll() * owner.scrollBar.getUnitIncrement());
    }
}
