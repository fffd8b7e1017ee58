/*
 * Passes zoom level 1 to the editor panel's setZoomLevel whenever its button or menu item fires an
 * action.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetModeOneListener implements ActionListener {
  private FormEditorPanel  owner;

  SetModeOneListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.setZoomLevel((byte)1);
  }
}
