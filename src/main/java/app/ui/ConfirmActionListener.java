/*
 * Confirm handler that saves only when canOpenCompare allows it. When the settings are dirty, it
 * calls disableWhileSaving before saveSettings.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmActionListener implements ActionListener {
  private SettingsFrame owner;

  ConfirmActionListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (this.owner.canOpenCompare()) {
      if(this.owner.settingsDirty) {
        this.owner.disableWhileSaving();
      }
      this.owner.saveSettings();
    }
  }
}
