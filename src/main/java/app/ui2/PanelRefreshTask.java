/*
 * Runnable wrapper that calls refreshSpaceInfo on its OfflineSettingsPanel wherever a Runnable is
 * required.
 */
package app.ui2;

final class PanelRefreshTask implements Runnable {
   private OfflineSettingsPanel panel;

   PanelRefreshTask(OfflineSettingsPanel panel) {
      this.panel = panel;
   }

   public final void run() {
      this.panel.refreshSpaceInfo();
   }
}
