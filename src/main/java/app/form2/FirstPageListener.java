package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  FirstPageListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // On the front side the first page is 0; otherwise pages are numbered negatively, starting at
    // -1.
    owner_form8.goToPage(owner_form8.onFrontSide ? 0 : -1, false);
  }
}
