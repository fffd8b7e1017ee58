/*
 * Action that raises the print preview's zoom slider by one zoomStep and calls zoom with one
 * zoomFactor and true.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomSliderIncrementAction
        implements ActionListener {
    private PrintPreviewPanel owner;

    
    ZoomSliderIncrementAction(PrintPreviewPanel aOwner) {
        this.owner = aOwner;
    }

        
    @Override
    public final void actionPerformed(ActionEvent actionEv) {
        // Nothing happens at the maximum. sliderOrigin takes the new value so the mouse listener's
        // release check sees no pending change.
        if(this.owner.zoomSlider.getValue() < this.owner.zoomSlider.getMaximum()) {
            this.owner.zoomSlider.setValue(this.owner.zoomSlider.getValue() + this.owner.zoomStep);
            this.owner.sliderOrigin = this.owner.zoomSlider.getValue();
            this.owner.zoom(this.owner.zoomFactor, true);
        }
    }
}
