/*
 * Steps forward one page: with onFrontSide set, currentPage 3 goes to 4; otherwise -2 goes to -3.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepForwardListener implements ActionListener {
  private FormEditorPanel  owner;

  StepForwardListener(FormEditorPanel owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.goToPage(owner.currentPage + (owner.onFrontSide ? 1 : -1), false);
  }
}
