package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the host document out one step; the editor is held only to reach its host.
 */
final class ZoomOutActionListener implements ActionListener {
  private ParagraphEditor editor;

  ZoomOutActionListener(ParagraphEditor paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getDocument().zoomOut();
  }
}
