package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionA implements ActionListener {
   private MainFrame frame;

   MainWindowActionA(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Delegates to the static MainFrame.openJumpDialog; no frame instance is involved.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.openJumpDialog();
   }
}
