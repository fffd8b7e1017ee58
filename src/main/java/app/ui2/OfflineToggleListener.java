package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineToggleListener implements ActionListener {
   private OfflineSettingsPanel panel;

   OfflineToggleListener(OfflineSettingsPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      this.panel.markApplyEnabled();
      boolean selected = this.panel.offlineModeCheck.isSelected();
      this.panel.setOfflineMode(selected);
      // Runs only when switching on while offlineEnabled is false. setControlsEnabled gets the save
      // path's existence and updateLabels gets the path.
      if(!this.panel.offlineEnabled && selected) {
         String savePath = this.panel.savePathValueLabel.getText();
         this.panel.setControlsEnabled(OfflineSettingsFrame.directoryExists(savePath));
         this.panel.updateLabels(savePath);
      }

      this.panel.refreshSpaceInfo();
   }
}
