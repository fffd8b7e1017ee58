package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuLGuardedListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  MenuLGuardedListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Toggles italic on the page view unless suppressFlagA is set; otherwise does nothing.
    if (owner_form8.suppressFlagA) {
    } else {
      owner_form8.pageHost.getCanvas().toggleItalic();
    }
  }
}
