/*
 * Action listener that passes control to the owning FormEditorPanel's handleToolbarAction() for
 * each event, leaving the event unread.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionListener2 implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.handleToolbarAction();
  }

  private FormEditorPanel owner;

  ToolbarActionListener2(FormEditorPanel owner) {
    this.owner = owner;
  }
}
