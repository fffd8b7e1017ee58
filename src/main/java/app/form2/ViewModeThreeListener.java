/*
 * Passes the value 3 to the editor panel's applyZoom whenever its button or menu item fires an
 * action.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeThreeListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewModeThreeListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.applyZoom((byte)3);
  }
}
