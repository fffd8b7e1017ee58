package app.form2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Runs on keyReleased, so the name field already holds the typed character when the prefix is
 * tested.
 */
final class ContinuationKeyAdapter extends KeyAdapter {

   /**
    *  Referencia a szülőre
    */
   private CellPropertiesDialog dialog;

   /**
    *  Konstruktor
    */
   ContinuationKeyAdapter(CellPropertiesDialog dialog) {

      this.dialog = dialog;
   }

   /**
    *  A folytatás-ra vonatkozó információk frissítése
    */
   @Override
   public final void keyReleased(KeyEvent keyEvent) {

      // A folytatás-ra vonatkozó információk frissítése
      dialog.updateContinuationState();
   }
}
