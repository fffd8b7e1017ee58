package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeAction2 extends AbstractAction {

   /**
    *  Referencia a szülődialógusra
    */
   private CellPropertiesDialog dialog;

   // Konstruktor
   EscapeAction2(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  Az Esc billentyű a dialógust elvetéssel zárja be
    */
   @Override
   public final void actionPerformed(ActionEvent actionEvent) {

      // Works like Cancel: the static flag is cleared before dispose, so the caller reads false
      // after Esc.
      CellPropertiesDialog.confirmed = false;
      dialog.dispose();
   }
}
