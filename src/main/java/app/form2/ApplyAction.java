/*
 * Forwards any action event to the editor panel's applyForm, so a Swing action can trigger form
 * application.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ApplyAction extends AbstractAction {
  private FormEditorPanel  owner;

  ApplyAction(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.applyForm();
  }
}
