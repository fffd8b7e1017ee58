/*
 * Action listener that passes the fixed state value 1 to its main frame's setState on each action
 * event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionP implements ActionListener {
   private MainFrame frame;

   MainWindowActionP(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.frame.setState(1);
   }
}
