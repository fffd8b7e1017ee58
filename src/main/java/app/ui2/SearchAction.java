package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchAction
  implements ActionListener {
   private QuickSearchFrame owner;

   SearchAction(QuickSearchFrame owner) {
      this.owner = owner;
   }

   /**
    * Searches the documents' text: the search window opens seeded with this frame's title, text
    * and filters (RefreshTask), and runs the search at once.
    */
   public final void actionPerformed(ActionEvent evt) {
      MainFrame.openSimpleSearch(this.owner);
   }
}
