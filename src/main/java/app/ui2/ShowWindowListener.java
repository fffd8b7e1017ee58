/*
 * On a button press, opens a search in the main frame with the dialog's query; the result of the
 * main window lookup is not used.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowWindowListener implements ActionListener {
  private DocumentListFrame2 dialog;

  ShowWindowListener(DocumentListFrame2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AppStart.getMode().getMainWindow();
    MainFrame.openSearch(this.dialog.query);
  }
}
