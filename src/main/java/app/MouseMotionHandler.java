/*
 * Relays mouse motion to the owning DocumentPanel: every move records the pointer position, and
 * drags update the drag position.
 */
package app;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class MouseMotionHandler extends MouseMotionAdapter {

    private DocumentPanel owner;

    MouseMotionHandler(DocumentPanel panel) {
        super();
        owner = panel;
    }

    public final void mouseMoved(MouseEvent event) {
        owner.lastPoint = event.getPoint();
        // Hover handling is skipped while either popup menu is showing.
        if (!owner.popupMenu.isShowing() && !owner.linkPopupMenu.isShowing()) {
            owner.handleMouseHover(event);
        }
    }

    public final void mouseDragged(MouseEvent event) {
        owner.updateDragPosition(event);
    }
}
