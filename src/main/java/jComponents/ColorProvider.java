package jComponents;

import java.awt.Color;

/**
 * Színt szolgáltató interfész.
 */
public interface ColorProvider {
    /**
     * @return A komponenshez tartozó szín.
     */
    public Color getColor();
}
