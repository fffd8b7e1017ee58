/*
 * Internal frame listener that OfflineSettingsFrame.initFrame registers. The frame ignores the
 * close button itself, so this closing hook is where panel.close runs.
 */
package app.ui2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Forwards the frame's close requests to its panel.
 */
final class OfflineSettingsFrameListener extends InternalFrameAdapter {
   private OfflineSettingsFrame owner;

   OfflineSettingsFrameListener(OfflineSettingsFrame owner) {
      this.owner = owner;
   }

   public final void internalFrameClosing(InternalFrameEvent e) {
      this.owner.panel.close();
   }
}
