/*
 * Asks the editor panel for a page number through askPageNumber and passes the answer straight to
 * goToPage.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToListener implements ActionListener {
  private FormEditorPanel  owner;

  GoToListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.goToPage(owner.askPageNumber(), false);
  }
}
