/*
 * Forwards each action event to the editor's openTemplateDialog. The event's contents are never
 * read.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplateDialogActionListener implements ActionListener {
  private Selection editor;

  TemplateDialogActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.openTemplateDialog();
  }
}
