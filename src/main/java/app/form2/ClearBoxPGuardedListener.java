package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearBoxPGuardedListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ClearBoxPGuardedListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Unless suppressFlagA is set, clears the down index toggle before toggling superscript, so
    // both toggles do not stay selected.
    if (owner_form8.suppressFlagA) {
    } else {
      owner_form8.downIndexToggle.setSelected(false);
      owner_form8.pageHost.getCanvas().toggleSuperscript();
    }
  }
}
