/*
 * Action handler that, on every action event, marks the settings frame as changed through
 * markSettingsDirty(true) and enables its apply button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
  private SettingsFrame owner;

  ApplyActionListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.markSettingsDirty(true);
    owner.applyButton.setEnabled(true);
  }
}
