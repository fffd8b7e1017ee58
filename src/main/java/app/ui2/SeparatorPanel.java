/*
 * Panel that paints as usual, then draws a one-pixel light gray line (RGB 212, 212, 212) across
 * its top edge.
 */
package app.ui2;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

final class SeparatorPanel extends JPanel {
   private TreeFrame owner;

   SeparatorPanel(TreeFrame owner) {
   }

   public final void paint(Graphics g) {
      super.paint(g);
      g.setColor(new Color(212, 212, 212));
      g.drawLine(0, 0, this.getWidth(), 0);
   }
}
