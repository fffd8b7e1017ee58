/*
 * Jumps to the first page through goToPage, using index 0 when onFrontSide is set and -1
 * otherwise.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstPageListener implements ActionListener {
  private FormEditorPanel  owner;

  FirstPageListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.goToPage(owner.onFrontSide ? 0 : -1, false);
  }
}
