/*
 * Calls the editor panel's toggleMode on every action event, so one button or menu item switches
 * the mode.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {
  private FormEditorPanel  owner;

  ToggleListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.toggleMode();
  }
}
