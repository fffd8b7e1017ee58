package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuKGuardedListener implements ActionListener {
  private FormEditorPanel  owner;

  MenuKGuardedListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Toggles bold on the page view unless updating is set; otherwise does nothing.
    if (owner.updating) {
    } else {
      owner.pageHost.getCanvas().toggleBold();
    }
  }
}
