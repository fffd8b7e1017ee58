package app.ui2;

import app.search.SearchQuery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionB implements ActionListener {
   private MainFrame frame;

   MainWindowActionB(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Toggles the search window with an explicit null SearchQuery.
    */
   public final void actionPerformed(ActionEvent event) {
      this.frame.toggleSearchWindow((SearchQuery)null);
   }
}
