/*
 * Wheel listener attached to an OverlayPanel; its mouseWheelMoved does nothing, so wheel events on
 * the overlay have no effect here.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class OverlayMouseWheelListener
        implements MouseWheelListener {

    private OverlayPanel overlay;

    
    OverlayMouseWheelListener(OverlayPanel aOverlay) {
    }

        
    @Override
    public final void mouseWheelMoved(MouseWheelEvent wheelEv) {
    }
    
}
