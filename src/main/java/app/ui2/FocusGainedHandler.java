package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Marks the rows of the selected tab when the focus is gained
 * and refreshes the row states accordingly.
 */
final class FocusGainedHandler extends FocusAdapter {

  /**
   * Initiates the listener.
   * @param frame the parent
   */
  FocusGainedHandler(final SearchFrame2 frame) {
    owner = frame;
  }

  @Override
  public final void focusGained(final FocusEvent e) {
    // Needs a selected tab, because the index addresses rows directly and -1 would throw
    // ArrayIndexOutOfBoundsException.
    final int n = owner.tabs.getSelectedIndex();
    owner.tabRows[n][2].focusEntry(true);
    owner.tabRows[n][0].setCurrentIndex(n);
    owner.focusedRow = 2;
  }

  private SearchFrame2 owner;
}
