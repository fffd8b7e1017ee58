/*
 * Mouse handling for the page view. A press gives focus to the scroll bar and starts a drag, and a
 * release makes the view reset its scroll state. Leaving the view resets the main window's
 * selection cursor.
 */
package jComponents;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PageViewMouseListener
        extends MouseAdapter {

    private PageViewPanel owner;

    
    PageViewMouseListener(PageViewPanel aOwner) {
        super();
        this.owner = aOwner;
    }

        
    @Override
    public final void mousePressed(MouseEvent mouseEv) {
        // Focus goes to the scroll bar, which triggers PageViewFocusListener.focusGained.
        owner.scrollBar.grabFocus();
        owner.view.handleDrag(mouseEv);
    }

        
    @Override
    public final void mouseReleased(MouseEvent mouseEv) {
        owner.view.resetScroll();
    }

        
    /**
     * Ha az egér a rajzolófelületbõl kiléptetõdik, akkor a szabályozó is
     * elrejtésre kerül.
     * 
     * @param mouseEv egér-kilépés eseménye
     */
    @Override
    public final void mouseExited(MouseEvent mouseEv) {
        AppStart.getMode().getMainWindow().resetSelectionCursor();
    }

}
