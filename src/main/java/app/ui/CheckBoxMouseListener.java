/*
 * Mouse handler tied to one check box. A click on the listened component toggles the box through
 * doClick, which also fires the box's own listeners. Entering moves focus to the box, and exiting
 * hands focus back to the settings frame's main panel.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

final class CheckBoxMouseListener extends MouseAdapter {

  private SettingsFrame owner;
  private JCheckBox checkBox;

  CheckBoxMouseListener(SettingsFrame owner, JCheckBox checkBox) {
    this.owner = owner;
    this.checkBox = checkBox;
  }

  @Override
  public final void mouseClicked(MouseEvent me) {
    checkBox.doClick();
  }

  @Override
  public final void mouseEntered(MouseEvent me) {
    checkBox.requestFocus();
  }

  @Override
  public final void mouseExited(MouseEvent me) {
    this.owner.mainPanel.requestFocus();
  }
}
