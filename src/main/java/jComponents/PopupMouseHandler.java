package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A Popup eseményeit figyelõ és továbbító objektum.
 */
final class PopupMouseHandler
        extends MouseAdapter
        implements MouseMotionListener, ListSelectionListener {
    // <editor-fold defaultstate="collapsed" desc="Constants & Fields">
    
    /** A figyelt komment választó kombó. */
    private CommentComboBox popup;
    // </editor-fold>
    
    
    // <editor-fold defaultstate="collapsed" desc="Ctor; mou..Entered/Left(...); valu..(...); mou..(...)">
    
    /**
     * Létrehozza a figyelési feladatot.
     * @param owner A kombó, amire célzott.
     */
    PopupMouseHandler(final CommentComboBox owner) {
        super();
        popup = owner;
    }
    
    /**
     * Jelzi, hogy az egér a listaterület fölött van.
     * @param e Az elõjövõ esemény.
     */
    public final void mouseEntered(final MouseEvent e) {
        popup.tipActive = true;
    }
    
    /**
     * Jelzi, hogy az egér elhagyta a listaterületet.
     * @param e Az elõjövõ esemény.
     */
    public final void mouseExited(final MouseEvent e) {
        popup.tipActive = false;
    }
    
    /**
     * Ha mozgatjuk a menüelemen az egeret, akkor újraszámolja a tipet.
     * @param e Az esemény leírója.
     */
    public final void mouseMoved(final MouseEvent e) {
        popup.refreshTooltip();
    }
    
    /**
     * A lista kiválasztását átveszi a kombóba, közben a tooltip tiltva.
     * @param e Az esemény leírója.
     */
    public final void valueChanged(final ListSelectionEvent e) {
        if (!popup.selectable) {
            return;
        }
        popup.setTooltipEnabled(false);

        popup.setSelectedIndex(popup.popupList.getSelectedIndex());

        popup.setTooltipEnabled(true);
    }
    // </editor-fold>
    
}
