package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateListener
  implements ActionListener {
   private QuickSearchFrame owner;

   UpdateListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   /**
    * Runs resetForm only, without starting a search like RefreshAndSaveListener does.
    */
   public final void actionPerformed(ActionEvent evt) {
      this.owner.resetForm();
   }
}
