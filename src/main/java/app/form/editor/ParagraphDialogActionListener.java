/*
 * Forwards each action event to the editor's openParagraphDialog. The event's contents are never
 * read.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ParagraphDialogActionListener implements ActionListener {
  private Selection editor;

  ParagraphDialogActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.openParagraphDialog();
  }
}
