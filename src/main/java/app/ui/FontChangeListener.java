package app.ui;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * When a font family becomes selected in the settings combo box, redraws the combo in the font
 * whose name fontNameOf returns, keeping its current size, and then marks settings dirty and
 * enables apply. An item change also fires an event for the deselected item. The SELECTED check
 * makes each change run once.
 */
final class FontChangeListener implements ItemListener {
  private SettingsFrame owner;

  FontChangeListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.SELECTED) {

      String fontname = this.owner.fontNameOf(this.owner.fontFamilyCombo.getSelectedItem());
      this.owner.fontFamilyCombo.setFont(new Font(fontname, Font.PLAIN,
          this.owner.fontFamilyCombo.getFont().getSize()));
      this.owner.markSettingsDirty(true);
      owner.applyButton.setEnabled(true);
    }
  }

}
