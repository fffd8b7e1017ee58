/*
 * Action listener that switches the main window to the side-by-side layout by calling the static
 * MainFrame.setLayoutMode, without reading the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SideBySideViewListener implements ActionListener {
   private MainFrame frame;

   SideBySideViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.SIDEBYSIDE.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.setLayoutMode(LayoutMode.SIDEBYSIDE);
   }
}
