/*
 * Action listener that calls dispose() on the owning FormEditorPanel for each event, without
 * reading the event.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.dispose();
  }

  private FormEditorPanel owner;

  ToolbarActionListener(FormEditorPanel owner) {
    this.owner = owner;
  }
}
