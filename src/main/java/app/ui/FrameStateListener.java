/*
 * Relays two internal-frame events to the viewer: opening refreshes its scroll bars with true, and
 * activation is passed on as ViewEvent.ACTIVATE.
 */
package app.ui;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame listener for opening and activation of the viewer.
 */
final class FrameStateListener extends InternalFrameAdapter {

    private DocumentFrame viewer;

    FrameStateListener(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    public final void internalFrameOpened(InternalFrameEvent ev) {
        viewer.updateScrollBars(true);
    }

    public final void internalFrameActivated(InternalFrameEvent ev) {
        viewer.onViewEvent(ViewEvent.ACTIVATE);
    }
}
