package app.form2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusOffListener extends FocusAdapter {

  @Override
  public final void focusGained(FocusEvent e) {
    // Focus can arrive before the page host or its canvas exists, so both are null-checked. The
    // caret hides while another control holds the focus.
    if (owner.pageHost != null && owner.pageHost.getCanvas() != null) {
      owner.setCaretVisible(false);
    }
  }

  private FormEditorPanel owner;

  FocusOffListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
