package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {
  private PrintDialog owner;

  SearchActionListener(PrintDialog owner) {
    this.owner = owner;
  }

  /**
   * The dialog closes only when confirmPrint returns true; otherwise it stays open.
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (this.owner.confirmPrint()) {
      this.owner.closeDialog();
    }
  }
}
