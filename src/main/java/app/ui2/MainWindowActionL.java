package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionL implements ActionListener {
   private MainFrame frame;

   MainWindowActionL(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Calls MainFrame.access$2200 on the frame this listener was built with.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.access$2200(this.frame);
   }
}
