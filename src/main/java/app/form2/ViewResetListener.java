package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewResetListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ViewResetListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Clears the selection and repaints the page and its overlay before choosing tool 0 (select).
    owner_form8.pageHost.getCanvas().deselectAll();
    owner_form8.pageHost.getCanvas().repaint();
    owner_form8.pageHost.getGridPanel().repaint();
    owner_form8.applyZoom((byte)0);
  }
}
