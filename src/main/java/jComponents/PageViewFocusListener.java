/*
 * Switches the page view's cursor and hover behaviour as the scroll bar gains or loses focus.
 * PageViewPanel registers this listener on the scroll bar, and PageViewMouseListener gives the
 * scroll bar focus on each press.
 */
package jComponents;

import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PageViewFocusListener
        extends FocusAdapter {

    private PageViewPanel owner;

    
    PageViewFocusListener(PageViewPanel aOwner) {
        super();
        this.owner = aOwner;
    }

        
    @Override
    public final void focusGained(FocusEvent focusEv) {
        // On focus, hover suppression is turned on and the default cursor becomes a text cursor;
        // focusLost reverts both.
        if(owner.view != null) {
            owner.view.setSuppressHover(true);
            owner.view.setCursorType(Cursor.HAND_CURSOR);
            owner.view.ignoreSize(0);
            owner.view.setDefaultCursor(Cursor.TEXT_CURSOR);
        }
    }

        
    /**
     * Ha a figyelés véget ér, akkor a görgetési sáv inaktív üzemmódba
     * lép.
     * 
     * @param focusEv fókusz-elvesztés eseménye
     */
    @Override
    public final void focusLost(FocusEvent focusEv) {
        if(owner.view != null) {
            owner.view.setSuppressHover(false);
            owner.view.ignoreSize(0);
            owner.view.setDefaultCursor(Cursor.DEFAULT_CURSOR);
        }
    }

}
