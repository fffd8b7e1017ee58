package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewerWListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  ViewerWListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Each action event refreshes the owner's page view through its page host.
    owner_form8.pageHost.getCanvas().updateView();
  }
}
