package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the fill order dialog (menu "Kitöltési sorrend beállítása..."); the editor is held only to reach its host.
 */
final class FitWidthActionListener implements ActionListener {
  private Selection editor;

  FitWidthActionListener(Selection paragraphEditor) {
    editor = paragraphEditor;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    editor.host.getCanvas().showFillOrderDialog();
  }
}
