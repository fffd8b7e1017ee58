/*
 * Action listener that switches the main window to the base layout by calling the static
 * MainFrame.setLayoutMode, without reading the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BaseViewListener implements ActionListener {
   private MainFrame frame;

   BaseViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.BASE.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.setLayoutMode(LayoutMode.BASE);
   }
}
