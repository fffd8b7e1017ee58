/*
 * Asks the page canvas held by the editor panel's pageHost to update its view on every action
 * event.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewerWListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewerWListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.pageHost.getCanvas().updateView();
  }
}
