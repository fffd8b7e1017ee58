package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The whole refresh is delegated to DocumentListFrame2; this listener holds no state of its own.
 */
final class RefreshButtonListener implements ActionListener {
  private DocumentListFrame2 dialog;

  RefreshButtonListener(DocumentListFrame2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    DocumentListFrame2.access$000(this.dialog);
  }
}
