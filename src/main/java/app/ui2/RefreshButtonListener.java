package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saving the list is delegated to DocumentListFrame2; this listener holds no state of its own.
 */
final class RefreshButtonListener implements ActionListener {
  private DocumentListFrame2 dialog;

  RefreshButtonListener(DocumentListFrame2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.dialog.saveList();
  }
}
