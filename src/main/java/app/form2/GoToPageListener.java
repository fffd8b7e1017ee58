package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToPageListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Applies the editable state to the view before jumping to page 0.
    owner.pageHost.getView().setEditable(owner.editable);
    owner.goToPage(0, true);
  }

  private FormEditorPanel owner;

  GoToPageListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
