package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenAction
  implements ActionListener {
   private QuickSearchFrame owner;

   OpenAction(QuickSearchFrame owner) {
      this.owner = owner;
   }

   /**
    * Opens the selected hit, as the list's "Megnyitás új ablakban" menu item does.
    */
   public final void actionPerformed(ActionEvent evt) {
      this.owner.resultsList.requestMore(true);
   }
}
