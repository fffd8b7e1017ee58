package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HighlightApplyListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Does nothing while no document is loaded. Turns on the highlight of the fields to fill.
    if (owner.pageHost.getCanvas() != null) {
      owner.setFieldHighlight(true);
    }
  }

  private FormEditorPanel owner;

  HighlightApplyListener(FormEditorPanel owner) {
    this.owner = owner;
  }
}
