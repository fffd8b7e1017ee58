/*
 * Action handler that first clears the owner's quick-search form with resetForm and then starts a
 * new search, in that order.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAndSaveListener
  implements ActionListener {
   private QuickSearchFrame owner;

   RefreshAndSaveListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent evt) {
      this.owner.resetForm();
      this.owner.startSearch();
   }
}
