/*
 * Jumps to the last page: with onFrontSide set and pageCount 5 it goes to 4; otherwise it goes to
 * -5.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LastPageListener implements ActionListener {
  private FormEditorPanel  owner;

  LastPageListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.goToPage(owner.onFrontSide ? owner.pageCount - 1 : -owner.pageCount, false);
  }
}
