package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {
  private PrintDialog owner;

  SearchActionListener(PrintDialog owner) {
    this.owner = owner;
  }

  /**
   * confirmPrint closes the dialog only when the input is valid; otherwise it stays open.
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.confirmPrint();
  }
}
