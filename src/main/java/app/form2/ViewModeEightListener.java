/*
 * Passes the value 8 to the editor panel's applyZoom whenever its button or menu item fires an
 * action.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeEightListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewModeEightListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.applyZoom((byte)8);
  }
}
