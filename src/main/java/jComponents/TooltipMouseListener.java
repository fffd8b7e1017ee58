package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Expands the pane on hover and collapses it on exit, unless restorable is set.
 */
final class TooltipMouseListener extends MouseAdapter {
    private CollapsibleEditorPane owner;

    TooltipMouseListener(CollapsibleEditorPane pane) {
        super();
        owner = pane;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        // A click fixes the panel: it is no longer collapsed or restorable, and the tooltip text
        // is cleared.
        owner.setCollapsed(false);
        owner.restorable = false;
        owner.setToolTipText("");
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        if (owner.collapsed) {
            owner.expand();
        }
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        // Exiting collapses only while collapsed is still set and restorable is false.
        if (owner.collapsed && !owner.restorable) {
            owner.collapse();
        }
    }
}
