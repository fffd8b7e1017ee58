/*
 * Forwards each action event to the editor's openSettingsDialog. The event's contents are never
 * read.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsDialogActionListener implements ActionListener {
  private Selection editor;

  SettingsDialogActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.openSettingsDialog();
  }
}
