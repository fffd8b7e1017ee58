/*
 * Action listener that switches the main window to the top-down layout by calling the static
 * MainFrame.setLayoutMode, without reading the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TopDownViewListener implements ActionListener {
   private MainFrame frame;

   TopDownViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.TOPDOWN.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.setLayoutMode(LayoutMode.TOPDOWN);
   }
}
