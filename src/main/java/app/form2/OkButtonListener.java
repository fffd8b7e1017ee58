/*
 * Routes OK to PageInsertDialog.confirm(), which closes the dialog only once the page count parses
 * as an integer.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.confirm();
  }

  private PageInsertDialog dialog;

  OkButtonListener(PageInsertDialog owner) {
    dialog = owner;
  }
}
