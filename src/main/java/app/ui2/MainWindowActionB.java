/*
 * Action listener that forwards each action event to the openUgras method of the main frame given
 * at construction. The event itself is ignored.
 */
package app.ui2;


import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionB implements ActionListener {
   private MainFrame frame;

   MainWindowActionB(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Opens the jump to legislation frame (JumpToLawFrame).
    */
   public final void actionPerformed(ActionEvent event) {
      this.frame.openUgras();
   }
}
