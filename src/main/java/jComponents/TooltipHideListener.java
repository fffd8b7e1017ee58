package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egyéni buborék kezelõ.
 */
final class TooltipHideListener
        extends MouseAdapter {
    private TooltipWindow tooltip;
    
    TooltipHideListener(final TooltipWindow window) {
        super();
        this.tooltip = window;
    }
    
    /**
     * Elrejti a komponenst.
     * @param e A legutóbbi egûrmûvelet.
     */
    public final void mouseClicked(final MouseEvent e) {
        this.tooltip.setVisible(false);
        super.mouseClicked(e);
    }
    
}
