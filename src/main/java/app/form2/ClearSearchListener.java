package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSearchListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Does nothing while no document is loaded, just as HighlightApplyListener does.
    if (owner.pageHost.getDocument() != null) {
      owner.pageHost.getView().setHighlight("");
    }
  }

  private FormEditorPanel owner;

  ClearSearchListener(FormEditorPanel owner) {
    this.owner = owner;
  }
}
