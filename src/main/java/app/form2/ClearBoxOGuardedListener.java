package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearBoxOGuardedListener implements ActionListener {
  private FormEditorPanel  owner;

  ClearBoxOGuardedListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Unless updating is set, clears the up index toggle before toggling subscript, so both
    // toggles do not stay selected.
    if (owner.updating) {
    } else {
      owner.upIndexToggle.setSelected(false);
      owner.pageHost.getCanvas().toggleSubscript();
    }
  }
}
