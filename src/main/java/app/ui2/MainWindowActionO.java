/*
 * Action listener that answers each action event with a static MainFrame call and does not read
 * the event object.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionO implements ActionListener {
   private MainFrame frame;

   MainWindowActionO(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Opens the offline registration.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.openOfflineRegistration();
   }
}
