/*
 * Draws a millimetre ruler beside the document canvas. Orientation 0 paints a horizontal ruler and
 * any other value a vertical one, with ticks that follow the canvas origin and zoom. Each
 * construction sets the shared static thickness to 22 in design mode and to 0 otherwise, and a
 * thickness of 0 makes painting fall back to the default. Labels count centimetres from the canvas
 * origin.
 */
package app.form.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import app.form.XmlDocument;

public final class RulerPanel extends JComponent {
  /**
   * rulerSize is static, so one ruler built for a non-editable document makes every ruler, and
   * getRulerSize(), report 0 until a ruler is built for an editable document, which sets it
   * back to 22.
   */
  private static int initialValue = 0;

  private static int unitValue = 1;

  private static int rulerSize = 22;

  private static final Color backgroundColor = Color.lightGray;

  private static final Color textColor = Color.black;

  private static final Font labelFont = new Font("SansSerif", Font.PLAIN, 8);

  /**
   * paint treats 0 as horizontal, but setRulerLength treats 1 as vertical and every other value as
   * horizontal.
   */
  private int orientation;

  private XmlDocument model;

  public RulerPanel(int orientation, XmlDocument document) {
    if (!document.getEditor().isDesignMode())
      rulerSize = 0;
    else
      rulerSize = 22;
    this.model = document;
    this.orientation = orientation;
    setBackground(backgroundColor);
  }

  public static int getRulerSize() {
    return rulerSize;
  }

  private static void clearRulerSize(int rs) {
    rulerSize = 0;
  }

  private XmlDocument getModel() {
    return model;
  }

  public void setModel(XmlDocument document) {
    model = document;
  }

  private void setRulerLength(int length) {
    // The length runs along the ruler, and the other dimension is the shared static thickness.
    if (orientation == 1) {
      setPreferredSize(new Dimension(rulerSize, length));
      setSize(new Dimension(rulerSize, length));
    } else {
      setPreferredSize(new Dimension(length, rulerSize));
      setSize(new Dimension(length, rulerSize));
    }
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    // With zero thickness the ruler draws nothing of its own, only the default component painting.
    if (rulerSize == 0) {
      super.paint(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // Only the clip area is filled, so a partial repaint clears just its own strip before the
    // ticks are drawn.
    Rectangle rect = g.getClipBounds();
    g.setColor(backgroundColor);
    g.fillRect(rect.x, rect.y, rect.width, rect.height);
    g.setColor(textColor);
    g.setFont(labelFont);
    // each step is one millimetre (3.7795277 pixels at 96 dpi) scaled by the zoom
    if (orientation == 0) {
      // tick is the next centimetre label, and step counts millimetres from the origin.
      int tick = 0;
      double pixellength = getWidth();
      int step = 0;
      // Starts at the canvas origin plus the same 5-pixel offset used in GridPanel, and stops once
      // past the panel width. At zoom 1, step 10 lies about 37.8 pixels after the start.
      for (double i = model.getCanvas().getOriginX() + 5; (int) i <= (int) Math.round(pixellength); i += 3.7795277F * model.getCanvas().getZoom(), step++) {
        // Every tenth step gets a 4-pixel tick and a label centred on it, with its baseline 10
        // pixels from the top.
        if (step % 10 == 0) {
          String s = Integer.toString(tick++);
          g.drawLine((int) Math.round(i), rulerSize - 1, (int) Math
              .round(i), rulerSize - 5);
          g.drawString(s, (int) i - g.getFontMetrics().stringWidth(s) / 2,
              10);
        }
        // Half-centimetre ticks, 3 pixels long, are drawn only at zoom 0.5 or more.
        if (step % 5 == 0 && model.getCanvas().getZoom() >= 0.5) {
          g.drawLine((int) Math.round(i), rulerSize - 1, (int) Math
              .round(i), rulerSize - 4);
        }
        // Every millimetre gets a 1-pixel tick, but only at zoom 0.8 or more.
        if (model.getCanvas().getZoom() >= 0.8) {
          g.drawLine((int) Math.round(i), rulerSize - 1, (int) Math
              .round(i), rulerSize - 2);
        }
      }
    } else {
      int tick = 0;
      double pixellength = getHeight();
      int step = 0;
      // This loop rounds the position before comparing it with the height, while the horizontal
      // loop truncates both sides.
      for (double i = model.getCanvas().getOriginY() + 5; (int) Math
          .round(i) <= pixellength; i += 3.7795277F * model.getCanvas().getZoom(), step++) {
        if (step % 10 == 0) {
          String s = Integer.toString(tick++);
          g.drawLine(rulerSize - 1, (int) Math.round(i), rulerSize - 5,
              (int) Math.round(i));
          // Vertical labels start at x 1, with the baseline 3 pixels below the tick.
          g.drawString(s, 1, (int) Math.round(i) + 3);
        }
        if (step % 5 == 0 && model.getCanvas().getZoom() >= 0.5) {
          g.drawLine(rulerSize - 1, (int) Math.round(i), rulerSize - 4,
              (int) Math.round(i));
        }
        if (model.getCanvas().getZoom() >= 0.8) {
          g.drawLine(rulerSize - 1, (int) Math.round(i), rulerSize - 2,
              (int) Math.round(i));
        }
      }
    }
  }
}
