package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OfflineToggleListener implements ActionListener {
   private OfflineSettingsPanel panel;

   OfflineToggleListener(OfflineSettingsPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e) {
      this.panel.syncSettings();
      boolean selected = this.panel.offlineModeCheck.isSelected();
      OfflineSettingsPanel.access$400(this.panel, selected);
      // Runs only when switching on while offlineEnabled is false. access$700 gets the save path's
      // existence and access$800 gets the path.
      if(!this.panel.offlineEnabled && selected) {
         String savePath = this.panel.savePathValueLabel.getText();
         OfflineSettingsPanel.access$700(this.panel, OfflineSettingsFrame.directoryExists(savePath));
         OfflineSettingsPanel.access$800(this.panel, savePath);
      }

      this.panel.updateControls();
   }
}
