package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

import app.log.AppUtils;

/**
 * Jelölőnégyzet egyedi tooltip-elhelyezéssel.
 */
final class ToolTipCheckBox
        extends JCheckBox
        implements ToolTipLocationProvider {
    
    // <editor-fold defaultstate="collapsed" desc="Constructor">
    
    /**
     * Létrehozza a jelölőnégyzetet.
     * @param text A komponensen megjelenítendõ szöveg.
     */
    public ToolTipCheckBox(final String text) {
        super(text);
    }
    // </editor-fold>
    
    /**
     * Adja a tooltip origóját.
     * @param e egér event, mely elõidézte a hívást.
     * @return a komponens buborék helyének megállapításának javaslata.
     */
    public Point getToolTipLocation(final MouseEvent e) {
        return AppUtils.tooltipPointAt(this, e);
    }
}
