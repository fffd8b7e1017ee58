package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads a template into the document (menu "Template betöltése..."); the editor is held only to reach its host.
 */
final class ZoomOutActionListener implements ActionListener {
  private Selection editor;

  ZoomOutActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getCanvas().loadTemplate();
  }
}
