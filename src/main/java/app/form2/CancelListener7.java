/*
 * Cancels the cell properties dialog by clearing the shared static confirmation flag and then
 * disposing the dialog, so callers reading isConfirmed afterwards get false.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener7 implements ActionListener {

   /**
    *  Referencia a szülőre
    */
   private CellPropertiesDialog dialog;

   /**
    *  Konstruktor
    */
   CancelListener7(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  A Mégsem gomb megnyomásának eseménykezelője
    */
   @Override
   public final void actionPerformed(ActionEvent actionEvent) {

      // The flag is cleared before dispose, because dispose lets the modal dialog's caller resume
      // and read the result.
      CellPropertiesDialog.confirmed = false;
      dialog.dispose();
   }
}
