/*
 * Action listener that forwards each action event to the stored main frame's openUgras, as
 * MainWindowActionB does.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionE implements ActionListener {
   private MainFrame frame;

   MainWindowActionE(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.frame.openUgras();
   }
}
