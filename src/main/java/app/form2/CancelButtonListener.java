/*
 * Routes the Cancel button to PageInsertDialog.cancel(), which clears the static confirmed flag
 * and disposes the dialog.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

  private PageInsertDialog dialog;

  CancelButtonListener(PageInsertDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }

}
