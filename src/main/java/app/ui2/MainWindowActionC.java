/*
 * Action listener that forwards each action event to the stored main frame's openEuTerms, ignoring
 * the event itself.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionC implements ActionListener {
   private MainFrame frame;

   MainWindowActionC(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.frame.openEuTerms();
   }
}
