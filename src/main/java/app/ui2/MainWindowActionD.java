/*
 * Action listener that forwards each action event to the stored main frame's openUgrasJogesetre,
 * as MainWindowActionA does.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionD implements ActionListener {
   private MainFrame frame;

   MainWindowActionD(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      this.frame.openUgrasJogesetre();
   }
}
