/*
 * Updates the next button's tooltip with the viewer's navigation label for argument false whenever
 * the mouse enters or is released over the component this listens to.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Updates the tooltip of the next button.
 */
final class BackwardTooltipListener extends MouseAdapter {

    private DocumentFrame viewer;

    BackwardTooltipListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void mouseEntered(MouseEvent ev) {
        viewer.nextButton.setToolTipText(viewer.getNavigationLabel(false));
    }

    /**
     * Repeating the update on release recomputes the tooltip after a click, without the pointer
     * having to leave and re-enter.
     */
    public final void mouseReleased(MouseEvent ev) {
        viewer.nextButton.setToolTipText(viewer.getNavigationLabel(false));
    }
}
