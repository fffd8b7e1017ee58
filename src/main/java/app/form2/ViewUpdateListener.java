/*
 * Action listener that calls exportXml() on the owning FormEditorPanel for each event, ignoring
 * the event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewUpdateListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.exportXml();
  }

  private FormEditorPanel owner;

  ViewUpdateListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
