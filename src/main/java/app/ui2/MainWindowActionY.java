/*
 * Action listener that calls the static MainFrame.openOfflineDocuments on every action event and
 * does not read the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionY implements ActionListener {
   private MainFrame frame;

   MainWindowActionY(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      MainFrame.openOfflineDocuments();
   }
}
