/*
 * Asks the editor panel for a page number through askAltPageNumber and passes the answer straight
 * to goToPage.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToAltListener implements ActionListener {
  private FormEditorPanel  owner;

  GoToAltListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.goToPage(owner.askAltPageNumber(), false);
  }
}
