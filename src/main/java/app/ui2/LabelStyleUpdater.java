package app.ui2;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Applies an icon, a foreground color and a mouse cursor to a label.
 * Null values leave the corresponding property unchanged.
 */
final class LabelStyleUpdater implements Runnable {

  /**
   * Initiates the updater.
   * @param frame the parent
   * @param icn the image
   * @param lab the label
   * @param col the color
   * @param cur the cursor type
   */
  LabelStyleUpdater(final WelcomeFrame frame, final ImageIcon icn, final JLabel lab,
                    final Color col, final Integer cur) {
    icon = icn;
    label = lab;
    color = col;
    cursor = cur;
  }

  @Override
  public final void run() {
    // The label must be non-null whenever any property is set.
    if (icon != null) {
      label.setIcon(icon);
    }
    if (color != null) {
      label.setForeground(color);
    }
    if (cursor != null) {
      // The value must be an AWT cursor type constant such as Cursor.HAND_CURSOR; an out-of-range
      // value makes the Cursor constructor throw IllegalArgumentException.
      label.setCursor(new Cursor(cursor));
    }
  }

  private WelcomeFrame frame;
  private ImageIcon icon;
  private JLabel label;
  private Color color;
  private Integer cursor;
}
