package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepBackAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  StepBackAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Same as StepBackListener: subtracts 1 on the front side and adds 1 otherwise.
    owner_form8.goToPage(owner_form8.currentPage + (owner_form8.onFrontSide ? -1 : 1), false);
  }
}
