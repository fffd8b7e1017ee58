package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the host document's zoom to 150 percent; the editor is held only to reach its host.
 */
final class Zoom150ActionListener implements ActionListener {
  private ParagraphEditor editor;

  Zoom150ActionListener(ParagraphEditor paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getDocument().setZoomPercent(150);
  }
}
