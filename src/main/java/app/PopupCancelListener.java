/*
 * Restores hover feedback when the document panel's popup menu closes without a choice.
 */
package app;

import java.awt.event.MouseEvent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * @see DocumentPanel
 */
final class PopupCancelListener implements PopupMenuListener
{
    /**
     * enclosing document panel instance.
     */
    private DocumentPanel owner;


    PopupCancelListener(DocumentPanel panel) { owner = panel; }


    public final void popupMenuWillBecomeVisible(PopupMenuEvent pme) {}


    public final void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {}


    public final void popupMenuCanceled(PopupMenuEvent pme) {
        // Builds a mouse event at the panel's last recorded pointer position and runs it through
        // handleMouseHover, so hover state is recomputed for that spot.
        owner.handleMouseHover(new MouseEvent(owner, 1, 1L, 503, owner.lastPoint.x, owner.lastPoint.y, 0, false));
    }
}
