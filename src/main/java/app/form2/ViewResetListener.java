package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewResetListener implements ActionListener {
  private FormEditorPanel  owner;

  ViewResetListener(FormEditorPanel owner) {
    owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Clears the selection and repaints the page and its overlay before choosing tool 0 (select).
    owner.pageHost.getCanvas().deselectAll();
    owner.pageHost.getCanvas().repaint();
    owner.pageHost.getGridPanel().repaint();
    owner.applyZoom((byte)0);
  }
}
