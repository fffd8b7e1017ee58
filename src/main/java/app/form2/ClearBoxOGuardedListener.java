package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearBoxOGuardedListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ClearBoxOGuardedListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Unless suppressFlagA is set, clears the up index toggle before toggling subscript, so both
    // toggles do not stay selected.
    if (owner_form8.suppressFlagA) {
    } else {
      owner_form8.upIndexToggle.setSelected(false);
      owner_form8.pageHost.getCanvas().toggleSubscript();
    }
  }
}
