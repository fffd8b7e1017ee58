/*
 * Swing action that calls the owning FormEditorPanel's navigatePage() each time it fires; the
 * event is not read.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NavigateAction extends AbstractAction {
  private FormEditorPanel owner;

  NavigateAction(FormEditorPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.navigatePage();
  }

}
