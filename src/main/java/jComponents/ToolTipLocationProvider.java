package jComponents;

import java.awt.Point;
import java.awt.event.MouseEvent;

/*
 * ToolTipLocationProvider interface.
 */
public interface ToolTipLocationProvider {
    /**
     * Adja a tooltip origóját.
     * @param e egér event, mely elõidézte a hívást.
     * @return a komponens buborék helyének megállapításának javaslata.
     */
    public abstract Point getToolTipLocation(final MouseEvent e);
}
