package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeOneGuardedListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ModeOneGuardedListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Sets the page view to mode 1 unless suppressFlagA is set; the event is then ignored.
    if (owner_form8.suppressFlagA) {
    } else {
      owner_form8.pageHost.getCanvas().setAlignment((byte)1);
    }
  }
}
