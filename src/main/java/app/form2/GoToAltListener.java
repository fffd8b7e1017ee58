package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoToAltListener implements ActionListener {
  private FormEditorPanel  owner_form8;

  GoToAltListener(FormEditorPanel owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Goes to the page askAltPageNumber returns, passing false as the step buttons do.
    owner_form8.goToPage(owner_form8.askAltPageNumber(), false);
  }
}
