/*
 * Moves the undecorated login frame while a drag started by DragStartListener is active, keeping
 * the window's offset from the pointer fixed.
 */
package app.ui2;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class DragMotionListener
    extends MouseMotionAdapter {

    private LoginFrame frame;

    DragMotionListener(LoginFrame frame) {
        this.frame = frame;
    }

    public final void mouseMoved(MouseEvent event) {
        // Plain movement means no button is held, so any leftover drag flag is cleared.
        frame.dragging = false;
    }

    public final void mouseDragged(MouseEvent event) {
        if (frame.dragging) {
            Point currentPoint =
                new Point(event.getXOnScreen(), 
                          event.getYOnScreen());
            
            // The new location is the pointer plus the window start minus the press point. With
            // the window at (100,50), the press at (150,60) and the pointer now at (170,80), the
            // result is (120,70).
            currentPoint.x += frame.windowStartPoint.x -
                frame.dragStartPoint.x;
            
            currentPoint.y += frame.windowStartPoint.y- 
                frame.dragStartPoint.y;
            
            frame.setLocation(currentPoint);
            event.consume();
        }
    }
}
