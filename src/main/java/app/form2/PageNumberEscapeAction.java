/*
 * Escape-key action bound in PageNumberDialog's constructor. It calls cancel(), so Escape closes
 * the dialog without saving, like Cancel.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PageNumberEscapeAction extends AbstractAction {

  private PageNumberDialog dialog;

  PageNumberEscapeAction(PageNumberDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }
}
