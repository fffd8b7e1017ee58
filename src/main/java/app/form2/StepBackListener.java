package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepBackListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  StepBackListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Back side numbers are negative, so stepping back adds 1 there; for example, -3 becomes -2.
    owner_form8.goToPage(owner_form8.currentPage + (owner_form8.onFrontSide ? -1 : 1), false);
  }
}
