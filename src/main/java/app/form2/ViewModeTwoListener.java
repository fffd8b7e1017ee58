/*
 * Passes the value 2 to the editor panel's applyZoom whenever its button or menu item fires an
 * action.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeTwoListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewModeTwoListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.applyZoom((byte)2);
  }
}
