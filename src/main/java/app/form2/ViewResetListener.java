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
    // Leaves edit mode and repaints both the page and preview views before applying zoom 0.
    owner_form8.pageHost.getPageView().setEditMode(false);
    owner_form8.pageHost.getPageView().repaint();
    owner_form8.pageHost.getPreviewView().repaint();
    owner_form8.applyZoom((byte)0);
  }
}
