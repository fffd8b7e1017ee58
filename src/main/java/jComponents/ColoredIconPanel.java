/*
 * Paints a solid rounded panel in a fixed color with an optional image centered on it, with square
 * left corners so only the right side looks rounded.
 */
package jComponents;

import app.widget.ComboBoxTools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Színes háttérmező ikonnal
 */
final class ColoredIconPanel extends ScaledImageLabel {

    private Color color;
    private SearchComboBox owner;

    public ColoredIconPanel(SearchComboBox owner, Color fill, ComboBoxTools icon) {
        super(icon);
        this.color = fill;
    }

    protected final void paintComponent(Graphics g) {
        int panelWidth, panelHeight;

        panelWidth = this.getWidth();
        panelHeight = this.getHeight();

        g.setColor(this.color);
        g.fillRoundRect(0, 0, panelWidth, panelHeight, 10, 10);
        // This 10-pixel strip covers the two left arcs, which come from the 10-pixel arc size used
        // just above.
        g.fillRect(0, 0, 10, panelHeight);
        if (this.image != null) {
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);
            // Integer halves center the image: a 40x30 panel with a 16x16 image draws it at (12,
            // 7). super.paintComponent is not called here, so the fill and the image are all that
            // this method draws.
            g.drawImage(image, panelWidth / 2 - imageWidth / 2, panelHeight / 2 - imageHeight / 2, null);
        }
    }
}
