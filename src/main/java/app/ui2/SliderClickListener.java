/*
 * Sets the owning PrintDialog's font-size slider from the x position of a mouse release and then
 * calls onFontSizeChanged.
 */
package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SliderClickListener extends MouseAdapter {
    private PrintDialog owner;

    SliderClickListener(PrintDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
    }

    // event handler
    @Override
    public final void mouseReleased(MouseEvent e) {
        // For example, a width of 226 minus 13 pixels on each side, with a maximum of 20, gives 10
        // pixels per unit, so x = 113 gives value 10.
        e.consume();
        // value to pixel
        double ppd = (owner.fontSizeSlider.getSize().width - 26)/(double)owner.fontSizeSlider.getMaximum();
        // calculate respective value
        double value = (e.getX()-13)/ppd;
        // set new value
        owner.fontSizeSlider.setValue((int)Math.round(value));
        owner.onFontSizeChanged();
    }
}
