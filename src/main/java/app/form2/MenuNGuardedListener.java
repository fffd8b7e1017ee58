package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuNGuardedListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  MenuNGuardedListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Applies the chosen font name to the marked text unless suppressFlagA is set; otherwise does nothing.
    if (owner_form8.suppressFlagA) {
    } else {
      owner_form8.pageHost.getCanvas().applyFontName();
    }
  }
}
