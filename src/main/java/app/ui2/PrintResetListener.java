/*
 * Action listener that starts the dialog's export and then enables its save-settings button, in
 * that order.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintResetListener implements ActionListener {
   private PrintDialog dialog;

   PrintResetListener(PrintDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.startExport();
      this.dialog.saveSettingsButton.setEnabled(true);
   }
}
