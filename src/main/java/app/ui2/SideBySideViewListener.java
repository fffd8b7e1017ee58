package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SideBySideViewListener implements ActionListener {
   private MainFrame frame;

   SideBySideViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.SIDEBYSIDE through access$2100 on the owning
    * frame.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.access$2100(this.frame, LayoutMode.SIDEBYSIDE);
   }
}
