package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadIfDirtyListener implements ActionListener {
  private SettingsFrame owner;

  ReloadIfDirtyListener(SettingsFrame owner) {
    this.owner = owner;
  }

  /**
   * Acts only when settings are both dirty and valid; saveSettings disables the buttons while
   * saving.
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (this.owner.settingsDirty) {
      if (this.owner.canOpenCompare()) {
        this.owner.saveSettings();
      }
    }
  }
}
