/*
 * Forwards each action event to the editor's refreshHost, without reading the event.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshHostActionListener implements ActionListener {
  private Selection editor;

  RefreshHostActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.refreshHost();
  }
}
