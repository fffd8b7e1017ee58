/*
 * Action listener that calls the owning FormEditorPanel's mergeSignals() for each event, ignoring
 * the event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarActionListener3 implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.mergeSignals();
  }

  private FormEditorPanel owner;

  ToolbarActionListener3(FormEditorPanel owner) {
    this.owner = owner;
  }
}
