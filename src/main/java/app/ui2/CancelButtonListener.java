/*
 * Forwards a button press to the dialog's loadPageAsync(false); the listener keeps only the dialog
 * reference it was given.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
  private DocumentListFrame2 dialog;

  CancelButtonListener(DocumentListFrame2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.loadPageAsync(false);
  }
}
