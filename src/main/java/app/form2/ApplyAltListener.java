package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ApplyAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Calls applyForm, the same method ApplyAction calls, for plain action listeners.
    owner_form8.applyForm();
  }
}
