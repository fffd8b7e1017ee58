/*
 * Action listener that switches the main window to the mosaic layout by calling the static
 * MainFrame.setLayoutMode, without reading the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MosaicViewListener implements ActionListener {
   private MainFrame frame;

   MosaicViewListener(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Switches the main frame's layout to LayoutMode.MOSAIC.
    */
   public final void actionPerformed(ActionEvent event) {
      MainFrame.setLayoutMode(LayoutMode.MOSAIC);
   }
}
