/*
 * Forwards any action event to the editor panel's applyForm, letting buttons or menu items apply
 * the form.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAltListener implements ActionListener {
  private FormEditorPanel  owner;

  ApplyAltListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.applyForm();
  }
}
