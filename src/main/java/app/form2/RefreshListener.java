/*
 * Calls the editor panel's refresh on every action event, so a plain button or menu item can
 * trigger it.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
  private FormEditorPanel  owner;

  RefreshListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.refresh();
  }
}
