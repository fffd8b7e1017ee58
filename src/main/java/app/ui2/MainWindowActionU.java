package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionU implements ActionListener {
   private MainFrame frame;

   MainWindowActionU(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Triggers the static MainFrame.printActive, which acts on whatever is active at that moment.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.printActive();
   }
}
