package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Resets the host document when triggered; the editor is held only to reach its host.
 */
final class ResetActionListener implements ActionListener {
  private ParagraphEditor editor;

  ResetActionListener(ParagraphEditor paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getDocument().reset();
  }
}
