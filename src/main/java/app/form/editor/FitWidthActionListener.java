package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fits the host document to the width; the editor is held only to reach its host.
 */
final class FitWidthActionListener implements ActionListener {
  private ParagraphEditor editor;

  FitWidthActionListener(ParagraphEditor paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getDocument().fitWidth();
  }
}
