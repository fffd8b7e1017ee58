package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BaseViewListener implements ActionListener {
   private MainFrame frame;

   BaseViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.BASE through access$2100.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.access$2100(this.frame, LayoutMode.BASE);
   }
}
