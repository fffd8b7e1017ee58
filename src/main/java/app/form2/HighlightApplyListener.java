package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HighlightApplyListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Does nothing while no document is loaded. The form file name is passed as the highlight
    // text.
    if (owner.pageHost.getDocument() != null) {
      owner.pageHost.getView().setHighlight(owner.formFileName);
    }
  }

  private FormEditorPanel owner;

  HighlightApplyListener(FormEditorPanel owner) {
    this.owner = owner;
  }
}
