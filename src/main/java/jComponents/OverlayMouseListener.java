/*
 * Mouse listener attached to an OverlayPanel; it overrides none of MouseAdapter's empty callbacks.
 */
package jComponents;

import java.awt.event.MouseAdapter;

final class OverlayMouseListener
        extends MouseAdapter {
    
    private OverlayPanel overlay;

    
    OverlayMouseListener(OverlayPanel aOverlay) {
    }

}
