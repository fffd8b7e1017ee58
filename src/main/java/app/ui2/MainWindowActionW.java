/*
 * Action listener that forwards each action event to the stored main frame's openSimpleSearch; the
 * event object is never read.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionW implements ActionListener {
   private MainFrame frame;

   MainWindowActionW(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Opens the old search (SearchFrame).
    */
   public final void actionPerformed(ActionEvent event) {
      this.frame.openSimpleSearch();
   }
}
