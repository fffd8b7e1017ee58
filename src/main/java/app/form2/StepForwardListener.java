package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepForwardListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  StepForwardListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Back side numbers are negative, so stepping forward subtracts 1 there; for example, -2
    // becomes -3.
    owner_form8.goToPage(owner_form8.currentPage + (owner_form8.onFrontSide ? 1 : -1), false);
  }
}
