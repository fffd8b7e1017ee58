/*
 * Action listener built around a main frame that answers each action event with a static MainFrame
 * call, ignoring the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionN implements ActionListener {
   private MainFrame frame;

   MainWindowActionN(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Opens the change password frame.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.openChangePassword();
   }
}
