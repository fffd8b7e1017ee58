/*
 * Starts and ends the login frame's window drag. A press in the top 64 pixels records the
 * pointer's screen position and the window's location for DragMotionListener, and the matching
 * release clears the flag.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DragStartListener
    extends MouseAdapter {

    private LoginFrame frame;

    DragStartListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void mousePressed(MouseEvent event) {
        // Only the top strip of the window starts a drag
        if (event.getY() < 64) {
            frame.dragging = true;
            event.getPoint();
            frame.dragStartPoint.x = event.getXOnScreen();
            frame.dragStartPoint.y = event.getYOnScreen();
            // Fills the frame's shared windowStartPoint in place instead of creating a new Point.
            frame.getLocation(frame.windowStartPoint);
            event.consume();
        }
    }

    public final void mouseReleased(MouseEvent event) {
        if (frame.dragging) {
            frame.dragging = false;
            event.consume();
        }
    }
}
