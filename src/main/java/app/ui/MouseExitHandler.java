package app.ui;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hides the hover bubble when the mouse leaves the viewer.
 */
final class MouseExitHandler extends MouseAdapter {

    private DocumentFrame viewer;

    MouseExitHandler(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * On every exit from the viewer, the main window hides its hover bubble.
     */
    public final void mouseExited(MouseEvent ev) {
        AppStart.getMode().getMainWindow().resetSelectionCursor();
    }
}
