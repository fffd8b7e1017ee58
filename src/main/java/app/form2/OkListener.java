package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

   /**
    *  Referencia a szülőre
    */
   private CellPropertiesDialog dialog;

   /**
    *  Konstruktor
    */
   OkListener(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  Az OK gomb megnyomásának eseménykezelője
    */
   @Override
   public final void actionPerformed(ActionEvent actionEvent) {

      // Az adatok konvertálása és tárolása
      if (dialog.applyInput()) {
         // Set only after applyInput succeeds. On failure the dialog stays open and the error has
         // already been shown.
         CellPropertiesDialog.confirmed = true;
         dialog.dispose();
      }
   }
}
