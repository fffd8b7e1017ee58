/*
 * Swing action that calls the editor panel's refresh, so it can be bound to keys or toolbar
 * buttons.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction2 extends AbstractAction {
  private FormEditorPanel  owner;

  RefreshAction2(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.refresh();
  }
}
