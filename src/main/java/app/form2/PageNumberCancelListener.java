/*
 * Routes the Cancel button to PageNumberDialog.cancel(), which disposes the dialog without writing
 * the controls into its DocumentSettings.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageNumberCancelListener implements ActionListener {

  private PageNumberDialog dialog;

  PageNumberCancelListener(PageNumberDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }

}
