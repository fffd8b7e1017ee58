/*
 * Swing action that calls the editor panel's resetPages, so it can be bound to a key or a button.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetPagesAction extends AbstractAction {
  private FormEditorPanel  owner;

  ResetPagesAction(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.resetPages();
  }
}
