package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item handler for settings controls. Any item state change, whether selection or deselection,
 * marks settings dirty and enables the apply button.
 */
final class SettingsItemListener implements ItemListener {

  private SettingsFrame owner;

  SettingsItemListener(SettingsFrame owner) {
    this.owner = owner;
  }


  @Override
  public final void itemStateChanged(ItemEvent event) {
    this.owner.markSettingsDirty(true);
    this.owner.applyButton.setEnabled(true);
  }
}
