/*
 * Motion listener attached to an OverlayPanel; it overrides none of MouseMotionAdapter's empty
 * callbacks.
 */
package jComponents;

import java.awt.event.MouseMotionAdapter;

final class OverlayMouseMotionListener
        extends MouseMotionAdapter {

    private OverlayPanel overlay;

    
    OverlayMouseMotionListener(OverlayPanel aOverlay) {
    }

}
