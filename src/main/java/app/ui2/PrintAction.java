/*
 * Swing action that disposes the PrintDialog it was built with whenever it fires, whatever the
 * event source.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {
   private PrintDialog dialog;

   PrintAction(PrintDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Closes the dialog (bound to Escape).
    */
   public final void actionPerformed(ActionEvent e) {
      this.dialog.dispose();
   }
}
