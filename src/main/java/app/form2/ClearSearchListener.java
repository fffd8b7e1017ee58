package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSearchListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Does nothing while no document is loaded, just as HighlightApplyListener does. Turns the field
    // highlight off.
    if (owner.pageHost.getCanvas() != null) {
      owner.setFieldHighlight(false);
    }
  }

  private FormEditorPanel owner;

  ClearSearchListener(FormEditorPanel owner) {
    this.owner = owner;
  }
}
