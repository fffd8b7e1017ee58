/*
 * Action listener that calls the static MainFrame.confirmExit with true on every action event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionM implements ActionListener {
   private MainFrame frame;

   MainWindowActionM(MainFrame frame) {
   }

   public final void actionPerformed(ActionEvent event) {
      MainFrame.confirmExit(true);
   }
}
