package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionO implements ActionListener {
   private MainFrame frame;

   MainWindowActionO(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Calls MainFrame.access$2400 on the frame this listener was built with.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.access$2400(this.frame);
   }
}
