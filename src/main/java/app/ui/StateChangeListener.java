package app.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change handler: every change event marks the settings frame's settings as changed and enables
 * its apply button.
 */
final class StateChangeListener implements ChangeListener {
  private SettingsFrame owner;

  StateChangeListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    this.owner.markSettingsDirty(true);
    owner.applyButton.setEnabled(true);
  }
}
