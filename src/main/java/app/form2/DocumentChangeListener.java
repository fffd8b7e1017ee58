package app.form2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Inserts, removals and attribute-only changes all trigger the same target.documentChanged() call.
 */
final class DocumentChangeListener implements DocumentListener {

  private ActionOwner target;

  DocumentChangeListener(ActionOwner target) {
    this.target = target;
  }

  @Override
  public final void changedUpdate(DocumentEvent e) {
    target.documentChanged();
  }

  @Override
  public final void insertUpdate(DocumentEvent e) {
    target.documentChanged();
  }

  @Override
  public final void removeUpdate(DocumentEvent e) {
    target.documentChanged();
  }

}
