/*
 * Button action that calls the PrintPreviewPanel's resetZoom; the event itself is not used.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomSliderResetAction
        implements ActionListener {
    private PrintPreviewPanel owner;

    
    ZoomSliderResetAction(PrintPreviewPanel aOwner) {
        this.owner = aOwner;
    }

        
    @Override
    public final void actionPerformed(ActionEvent actionEv) {
        this.owner.resetZoom();
    }
    
}
