/*
 * Applies zoom after mouse use of the print preview's zoom slider. Both handlers move focus to the
 * default button, zoom by zoomFactor raised to computeSteps, and store the slider value in
 * sliderOrigin.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ZoomSliderMouseListener
        extends MouseAdapter {
    private PrintPreviewPanel owner;

    
    ZoomSliderMouseListener(PrintPreviewPanel aOwner) {
        this.owner = aOwner;
    }

        
    /**
     * Rajzolófelület átméretezése.
     * 
     * @param mouseEv egér klikkelési esemény
     */
    @Override
    public final void mouseReleased(MouseEvent mouseEv) {
        this.owner.focusDefaultButton();
        // A release with the value unchanged since sliderOrigin does nothing, so a step already
        // applied is not zoomed twice.
        if (this.owner.sliderOrigin == this.owner.zoomSlider.getValue()) {
            return;
        }
        this.owner.zoom(Math.pow(this.owner.zoomFactor, this.owner.computeSteps().intValue()),
                        this.owner.isZoomingIn());
        this.owner.sliderOrigin = this.owner.zoomSlider.getValue();
    }

        
    @Override
    public final void mouseClicked(MouseEvent mouseEv) {
        this.owner.focusDefaultButton();
        // The value is the slider maximum minus the click's y coordinate, so a maximum of 200 and
        // a y of 50 give 150.
        this.owner.zoomSlider.setValue(this.owner.zoomSlider.getMaximum() - mouseEv.getY());
        this.owner.zoom(Math.pow(this.owner.zoomFactor, this.owner.computeSteps().intValue()),
                        this.owner.isZoomingIn());
        this.owner.sliderOrigin = this.owner.zoomSlider.getValue();
    }
}
