package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepForwardAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  StepForwardAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Same as StepForwardListener: adds 1 on the front side and subtracts 1 otherwise.
    owner_form8.goToPage(owner_form8.currentPage + (owner_form8.onFrontSide ? 1 : -1), false);
  }
}
