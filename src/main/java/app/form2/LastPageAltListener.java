package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  LastPageAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Same as LastPageListener; for example, with pageCount 5 it goes to 4 on the front side and
    // -5 otherwise.
    owner_form8.goToPage(owner_form8.onFrontSide ? owner_form8.pageCount - 1 : -owner_form8.pageCount, false);
  }
}
