package app.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that draws a gray line along its top edge.
 */
final class TopBorderPanel extends JPanel {

    private DocumentFrame viewer;

    TopBorderPanel(DocumentFrame viewer) {
        this.viewer = viewer;
    }

    /**
     * The line is drawn after super.paint, so it stays on top of the panel's children and border.
     */
    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(new Color(212, 212, 212));
        g.drawLine(0, 0, getWidth(), 0);
    }
}
