package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeZeroGuardedListener implements ActionListener {
  private FormEditorPanel  owner;

  ModeZeroGuardedListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Sets the page view to mode 0 unless updating is set; the event is then ignored.
    if (owner.updating) {
    } else {
      owner.pageHost.getCanvas().setAlignment((byte)0);
    }
  }
}
