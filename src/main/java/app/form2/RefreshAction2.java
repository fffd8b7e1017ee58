package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction2 extends AbstractAction {
  private FormEditorPanel  owner_form8;

  RefreshAction2(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Action wrapper for refresh, so the call can be bound to a key or menu.
    owner_form8.refresh();
  }
}
