/*
 * Passes each key release on the zoom slider to the owning PrintPreviewPanel's handleArrowKey;
 * other key events are not handled here.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ZoomSliderKeyListener
        extends KeyAdapter {
    private PrintPreviewPanel owner;

    
    ZoomSliderKeyListener(PrintPreviewPanel aOwner) {
        this.owner = aOwner;
    }

        
    @Override
    public final void keyReleased(KeyEvent keyEvent) {
        this.owner.handleArrowKey(keyEvent);
    }
}
