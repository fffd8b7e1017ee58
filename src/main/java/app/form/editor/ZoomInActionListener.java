package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the selected group as a template (menu "Template mentése..."); the editor is held only to reach its host.
 */
final class ZoomInActionListener implements ActionListener {
  private Selection editor;

  ZoomInActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getCanvas().saveTemplate();
  }
}
