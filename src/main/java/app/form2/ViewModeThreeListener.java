package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewModeThreeListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ViewModeThreeListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Each action event applies zoom mode 3 through the owner.
    owner_form8.applyZoom((byte)3);
  }
}
