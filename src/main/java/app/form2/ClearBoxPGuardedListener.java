package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearBoxPGuardedListener implements ActionListener {
  private FormEditorPanel  owner;

  ClearBoxPGuardedListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Unless updating is set, clears the down index toggle before toggling superscript, so
    // both toggles do not stay selected.
    if (owner.updating) {
    } else {
      owner.downIndexToggle.setSelected(false);
      owner.pageHost.getCanvas().toggleSuperscript();
    }
  }
}
