/*
 * Drives click and hover behaviour for WelcomeFrame's tab labels: a click selects the clicked tab,
 * entering shows the hand cursor and the mouse-over colour, and leaving restores the default
 * cursor with the active or inactive colour; the icon argument is always null, so icons stay as
 * they are.
 */
package app.ui2;

import app.resources.UiResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A MouseListener for the clicked/entered/exited tab label.
 */
final class TabLabelMouseAdapter extends MouseAdapter {

  /**
   * Instantiates the adapter.
   * @param f the parent
   */
  TabLabelMouseAdapter(final WelcomeFrame f) {
    frame = f;
  }
  @Override
  public final void mouseClicked(final MouseEvent e) {
    frame.selectTab((JLabel) e.getComponent());
  }

  @Override
  public final void mouseEntered(final MouseEvent e) {
    final JLabel tab = (JLabel) e.getComponent();
    frame.showTabLabel(tab, null, Cursor.HAND_CURSOR, UiResources
        .getColor("welcomeFrameMouseOverTab"));
  }

  @Override
  public final void mouseExited(final MouseEvent e) {
    final JLabel tab = (JLabel) e.getComponent();
    // The selected tab keeps the active colour once the pointer leaves; if no label is selected,
    // every tab reverts to the inactive colour.
    final Color c;
    if (frame.selectedLabel != null && frame.selectedLabel.equals(tab))
            c = UiResources.getColor("welcomeFrameActiveTab");
    else
      c = UiResources.getColor("welcomeFrameInactiveTab");
    frame.showTabLabel(tab, null, Cursor.DEFAULT_CURSOR, c);
  }

  private WelcomeFrame frame;
}
