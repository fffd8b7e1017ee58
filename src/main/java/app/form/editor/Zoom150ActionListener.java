package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shifts every page so its topmost element starts 1.5 cm from the top; the editor is held only to reach its host.
 */
final class Zoom150ActionListener implements ActionListener {
  private Selection editor;

  Zoom150ActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getCanvas().shiftPages(150);
  }
}
