package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FillPatternAction extends AbstractAction {

   /**
    *  Referencia a szülődialógusra
    */
   private CellPropertiesDialog dialog;

   /**
    *  A konstruktornak csak a szülőablak referenciaát kell átvennie
    */
   FillPatternAction(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  A cellák jellemzőit és tartalmát a cellák száma alapján
    *  alapértelmezett mintával feltöltő billentyűparancs eseménykezelője
    */
   @Override
   public final void actionPerformed(ActionEvent evt) {

      // A cellák számának stringből történő konvertálása integer-ré
      int cellCount;
      try {
         // This is an int parse, so there is no 32767 limit here; larger counts fail later on OK.
         cellCount = Integer.parseInt(dialog.cellCountField.getText());
      }
      catch (NumberFormatException ex) {
         dialog.showFormatError("cellák száma");
         return;
      }

      // A cellák jellemzőinek létrehozása
      String cellPattern = "", alignmentPattern = "";
      // Produces one '#' and one space per cell, e.g. 3 gives "###" and three spaces, which
      // satisfy applyInput's length and character checks. A zero or negative count gives empty
      // strings.
      for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
         cellPattern += "#";
         alignmentPattern += " ";
      }

      // A szövegdobozok kitöltése
      dialog.cellPatternField.setText(cellPattern);
      dialog.alignmentField.setText(alignmentPattern);
   }
}
