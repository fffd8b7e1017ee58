package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  FirstPageAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Same as FirstPageListener: goes to 0 on the front side and to -1 otherwise.
    owner_form8.goToPage(owner_form8.onFrontSide ? 0 : -1, false);
  }
}
