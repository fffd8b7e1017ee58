package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToPageListener implements ActionListener {

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Restores the mode the form was opened in (design if it may be designed) before jumping to
    // page 0.
    owner.setDesignMode(owner.editable);
    owner.goToPage(0, true);
  }

  private FormEditorPanel owner;

  GoToPageListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
