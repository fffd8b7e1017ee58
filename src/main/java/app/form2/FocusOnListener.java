package app.form2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusOnListener extends FocusAdapter {

  @Override
  public final void focusGained(FocusEvent e) {
    // Focus can arrive before the page host or its view exists, so both are null-checked.
    if (owner.pageHost != null && owner.pageHost.getView() != null) {
      owner.pageHost.getView().setFocused(true);
    }
  }

  private FormEditorPanel owner;

  FocusOnListener(FormEditorPanel owner) {
    this.owner = owner;
  }

}
