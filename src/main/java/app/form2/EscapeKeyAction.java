/*
 * Action bound to Escape by PageInsertDialog. It runs cancel(), so Escape clears confirmed and
 * closes the dialog just like the Cancel button.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeKeyAction extends AbstractAction {

  private PageInsertDialog dialog;

  EscapeKeyAction(PageInsertDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }

}
