/*
 * Window listener that enables the main frame's status bar popup while the window is active and
 * disables it on deactivation, then passes each event on to WindowAdapter.
 */
package app.ui2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowFocusListener extends WindowAdapter {
   private MainFrame frame;

   WindowFocusListener(MainFrame frame) {
      this.frame = frame;
   }

   public final void windowActivated(WindowEvent e) {
      this.frame.statusBar.setPopupEnabled(true);
      super.windowActivated(e);
   }

   public final void windowDeactivated(WindowEvent e) {
      this.frame.statusBar.setPopupEnabled(false);
      super.windowDeactivated(e);
   }
}
