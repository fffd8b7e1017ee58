package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuNGuardedListener implements ActionListener {
  private FormEditorPanel  owner;

  MenuNGuardedListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Applies the chosen font name to the marked text unless updating is set; otherwise does nothing.
    if (owner.updating) {
    } else {
      owner.pageHost.getCanvas().applyFontName();
    }
  }
}
