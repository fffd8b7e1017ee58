package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the fill order automatically (menu "Kitöltési sorrend automata beállítása"); the editor is held only to reach its host.
 */
final class ResetActionListener implements ActionListener {
  private Selection editor;

  ResetActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getCanvas().arrangeElements();
  }
}
