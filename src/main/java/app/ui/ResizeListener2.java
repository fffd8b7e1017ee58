package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Updates the viewer's scroll bars when it is resized.
 */
final class ResizeListener2 extends ComponentAdapter {

    private DocumentFrame viewer;

    ResizeListener2(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * Every resize recomputes the viewer's scroll bars, with the same true flag that is used when
     * the frame opens.
     */
    public final void componentResized(ComponentEvent ev) {
        viewer.updateScrollBars(true);
    }
}
