package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action on the source starts the owning frame's search.
 */
final class RefreshActionListener4 implements ActionListener {

  /**
   * Initiates the listener.
   * @param f the parent
   */
  RefreshActionListener4(final SearchFrame2 f) {
    owner = f;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    owner.runSearch();
  }

  private SearchFrame2 owner;
}
