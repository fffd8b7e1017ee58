package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionW implements ActionListener {
   private MainFrame frame;

   MainWindowActionW(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Calls MainFrame.access$2500 on the frame this listener was built with.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.access$2500(this.frame);
   }
}
