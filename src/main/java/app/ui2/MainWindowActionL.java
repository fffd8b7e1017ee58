/*
 * Action listener that keeps the main frame it was built with and hands each action event to that
 * frame's toggleFullscreen.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionL implements ActionListener {
   private MainFrame frame;

   MainWindowActionL(MainFrame frame) {
      this.frame = frame;
   }

   /**
    * Toggles the full screen setting.
    */
   public final void actionPerformed(ActionEvent event) {
      this.frame.toggleFullscreen();
   }
}
