/*
 * Reacts to a button press by calling the dialog's loadPageAsync(false), the same call the cancel
 * listener makes.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
  private DocumentListFrame2 dialog;

  CloseButtonListener(DocumentListFrame2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.loadPageAsync(false);
  }
}
