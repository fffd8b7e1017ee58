package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the host document in one step; the editor is held only to reach its host.
 */
final class ZoomInActionListener implements ActionListener {
  private ParagraphEditor editor;

  ZoomInActionListener(ParagraphEditor paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getDocument().zoomIn();
  }
}
