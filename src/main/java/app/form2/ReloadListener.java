/*
 * Action listener that calls exportPdf() on the owning FormEditorPanel for each event, ignoring
 * the event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.exportPdf();
  }

  private FormEditorPanel owner;

  ReloadListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
