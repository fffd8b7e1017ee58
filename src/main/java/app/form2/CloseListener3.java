/*
 * Forwards any action event to the editor panel's closeForm, so a button or menu item can close
 * the form.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener3 implements ActionListener {
  private FormEditorPanel  owner;

  CloseListener3(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.closeForm();
  }
}
