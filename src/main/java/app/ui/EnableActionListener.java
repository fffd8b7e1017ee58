package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action handler: each event marks the settings frame's settings as changed through
 * markSettingsDirty(true) and enables the apply button.
 */
final class EnableActionListener implements ActionListener {
  private SettingsFrame owner;

  EnableActionListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.markSettingsDirty(true);
    owner.applyButton.setEnabled(true);
  }
}
