package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {
   private PrintDialog dialog;

   PrintAction(PrintDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Delegates printing to the dialog's preview panel.
    */
   public final void actionPerformed(ActionEvent e) {
      this.dialog.previewPanel.print();
   }
}
