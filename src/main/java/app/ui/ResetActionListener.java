package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that calls cancelDialog on the print dialog for each action event.
 */
final class ResetActionListener implements ActionListener {
  private PrintDialog owner;

  ResetActionListener(PrintDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.cancelDialog();
  }
}
