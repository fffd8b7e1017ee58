/*
 * Turns mouse-wheel motion into 20-pixel steps from the owner's row viewport position: upward
 * rotation calls scrollUpTo, and any other rotation, including zero, calls scrollDownTo.
 */
package app.ui2;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class WheelScrollListener implements MouseWheelListener {
    private SearchFrame4 owner;

    WheelScrollListener(SearchFrame4 frame) {
        owner = frame;
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent event) {
        int y = owner.rowScroll.getViewport().getViewPosition().y;
        if (event.getWheelRotation() < 0) {
            owner.scrollUpTo(y - 20);
        } else {
            owner.scrollDownTo(y + 20);
        }
    }
}
