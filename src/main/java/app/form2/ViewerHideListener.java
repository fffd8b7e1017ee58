/*
 * Calls the editor panel's hideViewer on every action event, so a button or menu item can hide the
 * viewer.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewerHideListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewerHideListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.hideViewer();
  }
}
