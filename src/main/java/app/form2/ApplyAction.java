package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction extends AbstractAction {
  private FormEditorPanel  owner_form8;

  ApplyAction(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Action wrapper for applyForm; ApplyAltListener makes the same call as a listener.
    owner_form8.applyForm();
  }
}
