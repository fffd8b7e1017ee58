/*
 * Turns wheel rotation into fixed 32-pixel steps on the page view's scroll bar, which then scrolls
 * the view through PageScrollListener.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class PageViewMouseWheelListener
        implements MouseWheelListener {
    
    private PageViewPanel owner;

    
    PageViewMouseWheelListener(PageViewPanel aOwner) {
        this.owner = aOwner;
    }

        
    /**
     * Görgetés egérkerékkel, lépésenként 32 képponttal.
     * 
     * @param wheelEv egér görgi esemény
     */
    @Override
    public final void mouseWheelMoved(MouseWheelEvent wheelEv) {
        // The bar is disabled, for example while layoutPages runs, so the wheel is ignored.
        if(! owner.scrollBar.isEnabled()) {
            return;
        }

        AppStart.getMode().getMainWindow().resetSelectionCursor();

        // Only the sign of the rotation counts, so a rotation of 3 still moves 32 pixels, not 96;
        // the bar's model clamps the value to its range.
        if (wheelEv.getWheelRotation() > 0) {
            owner.scrollBar.setValueIsAdjusting(true);
            owner.scrollBar.setValue(owner.scrollBar.getValue() + 32);
        }
        if (wheelEv.getWheelRotation() < 0) {
            owner.scrollBar.setValueIsAdjusting(true);
            owner.scrollBar.setValue(owner.scrollBar.getValue() - 32);
        }
        // The adjusting flag is cleared even when the rotation is zero.
        owner.scrollBar.setValueIsAdjusting(false);
    }

}
