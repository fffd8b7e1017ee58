package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener3 implements ActionListener {
  private FormEditorPanel  owner_form8;

  CloseListener3(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Each action event closes the owner's form through closeForm.
    owner_form8.closeForm();
  }
}
