package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetModeZeroListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  SetModeZeroListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Each action event sets the owner's zoom level to 0.
    owner_form8.setZoomLevel((byte)0);
  }
}
