package app.ui;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stores the style clipboard state when the mouse leaves the viewer.
 */
final class MouseExitHandler extends MouseAdapter {

    private DocumentFrame viewer;

    MouseExitHandler(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * On every exit from the viewer, the state of the application-wide style clipboard is stored.
     */
    public final void mouseExited(MouseEvent ev) {
        AppStart.getMode().getStyleClipboard().storeState();
    }
}
