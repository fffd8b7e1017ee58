/*
 * Forwards each action event to the editor's openFormatDialog and does not read the event itself.
 */
package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FormatDialogActionListener implements ActionListener {
  private Selection editor;

  FormatDialogActionListener(Selection activityEditor) {
    editor = activityEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.openFormatDialog();
  }
}
