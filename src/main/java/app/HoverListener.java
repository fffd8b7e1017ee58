/*
 * Tracks whether the pointer is inside the owning DocumentPanel: entering sets its clickPending
 * flag and leaving clears it.
 */
package app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverListener extends MouseAdapter
{
    /**
     * enclosing document panel instance.
     */
    private DocumentPanel owner;


    HoverListener(DocumentPanel panel) { owner = panel; }


    public final void mouseExited(MouseEvent me) { owner.clickPending = false; }


    public final void mouseEntered(MouseEvent me) { owner.clickPending = true; }
}
