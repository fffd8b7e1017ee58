package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action form of ResetActionListener; both call cancelDialog on the print dialog.
 */
final class ResetAction extends AbstractAction {
  private PrintDialog owner;

  ResetAction(PrintDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.cancelDialog();
  }
}
