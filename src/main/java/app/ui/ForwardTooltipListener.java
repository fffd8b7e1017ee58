/*
 * Updates the previous button's tooltip with the viewer's navigation label for argument true
 * whenever the mouse enters or is released over the listened component.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Updates the tooltip of the previous button.
 */
final class ForwardTooltipListener extends MouseAdapter {

    private DocumentFrame viewer;

    ForwardTooltipListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void mouseEntered(MouseEvent ev) {
        viewer.previousButton.setToolTipText(viewer.getNavigationLabel(true));
    }

    /**
     * Repeating the update on release recomputes the tooltip after a click, without leaving and
     * re-entering.
     */
    public final void mouseReleased(MouseEvent ev) {
        viewer.previousButton.setToolTipText(viewer.getNavigationLabel(true));
    }
}
