/*
 * Routes OK to PageNumberDialog.confirm(), which copies every control into the loaded
 * DocumentSettings and then disposes the dialog.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PageNumberOkListener implements ActionListener {

  private PageNumberDialog dialog;

  PageNumberOkListener(PageNumberDialog owner) {
    dialog = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.confirm();
  }

}
