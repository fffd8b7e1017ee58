/*
 * Draws a rounded outline in lineColor, except on the right. There a strip as wide as the radius
 * is filled with fillColor and closed with straight top and bottom lines, leaving a square right
 * edge with no vertical line. The insets are half the radius on every side.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * An AbstractBorder kiterjesztésével rajzolunk keretet
 */
final class RoundedSideBorder extends AbstractBorder {

    private final Color lineColor;
    private final Color fillColor;
    private final int radius;
    private SearchComboBox owner;

    public RoundedSideBorder(SearchComboBox owner, Color lineColor, Color fillColor, int radius) {
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.radius = radius;
    }

    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // Drawing on a copy that is disposed at the end keeps the color changes out of the
        // caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();

        // keret a legkülső panelre
        g2.setColor(this.lineColor);
        Shape border = new RoundRectangle2D.Double(x, y, w - 1, h - 1, this.radius, this.radius);
        g2.draw(border);
        // a jobb oldali sáv kitöltése, hogy ott ne legyen lekerekítés
        g2.setColor(this.fillColor);
        // The strip paints over the right arcs and the right outline: radius 10 and width 100 fill
        // x 90 to 99.
        g2.fillRect(w - radius, y, radius, h);
        g2.setColor(this.lineColor);
        g2.drawLine(w - radius, y, w, y);
        g2.drawLine(w - radius, y + h - 1, w, y + h - 1);
        g2.dispose();
    }

    @Override
    public final Insets getBorderInsets(Component c) {

        // Delegates, so both forms report radius / 2 on every side, for example 5 for radius 10
        // and 3 for radius 7.
        return this.getBorderInsets(c, new Insets(this.radius, this.radius, this.radius, this.radius));
    }

    @Override
    public final Insets getBorderInsets(Component c, Insets insets) {
        int offset = radius / 2;

        insets.bottom = offset;
        insets.right = offset;
        insets.top = offset;
        insets.left = offset;
        return insets;
    }

    @Override
    public final boolean isBorderOpaque() {
        // Reports non-opaque because the area outside the rounded left corners is left unpainted.
        return false;
    }
}
