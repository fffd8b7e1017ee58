package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

import app.log.AppUtils;

/**
 * Rádiógomb egyedi tooltip-elhelyezéssel.
 */
public final class ToolTipRadioButton
        extends JRadioButton
        implements ToolTipLocationProvider {
    
    // <editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * Alapértelmezett konstruktor a ToolTipRadioButton számára.
     */
    public ToolTipRadioButton() {
        super();
    }
    
    private ToolTipRadioButton(final Action action) {
        super(action);
    }
    
    private ToolTipRadioButton(final Icon icon) {
        super(icon);
    }
    
    private ToolTipRadioButton(final Icon icon, final boolean selected) {
        super(icon, selected);
    }
    
    /**
     * Paraméterezett konstruktor a ToolTipRadioButton számára.
     * @param text Az objektum felirata.
     */
    public ToolTipRadioButton(final String text) {
        super(text);
    }
    
    private ToolTipRadioButton(final String text, final Icon icon) {
        super(text, icon);
    }
    
    private ToolTipRadioButton(final String text, final Icon icon, final boolean selected) {
        super(text, icon, selected);
    }
    
    private ToolTipRadioButton(final String text, final boolean selected) {
        super(text, selected);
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
