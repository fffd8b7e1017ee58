package app.ui2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A MouseListener for the label that clears the search field.
 */
final class TabMouseAdapter extends MouseAdapter {

  /**
   * Instantiates the adapter.
   * @param f the parent
   */
  TabMouseAdapter(final WelcomeFrame f) {
    frame = f;
  }

  @Override
  public final void mouseClicked(final MouseEvent e) {
    // Clicking only empties the text.
    frame.searchField.setSearchText("");
  }

  @Override
  public final void mouseEntered(final MouseEvent e) {
    // The source must be a JLabel.
    JLabel label = (JLabel) e.getComponent();
    // Only the cursor changes; unlike tab labels, no hover color is applied.
    frame.showTabLabel(label, null, Cursor.HAND_CURSOR, null);
  }

  @Override
  public final void mouseExited(final MouseEvent e) {
    JLabel label = (JLabel) e.getComponent();
    frame.showTabLabel(label, null, Cursor.DEFAULT_CURSOR, null);
  }

  private WelcomeFrame frame;
}
