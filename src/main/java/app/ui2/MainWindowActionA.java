package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionA implements ActionListener {
   private MainFrame frame;

   MainWindowActionA(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Opens the jump to a court case frame (CaseSelectFrame).
    */
   public final void actionPerformed(ActionEvent event) {
      this.frame.openUgrasJogesetre();
   }
}
