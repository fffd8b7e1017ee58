/*
 * Ties a text document to GroupPropertiesDialog.updateEnabled(). The event contents are never
 * read, so the dialog recomputes from its own state once per document change, whatever kind of
 * change it was.
 */
package app.form2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Inserts, removals and attribute-only changes all trigger the same target.updateEnabled() call.
 */
final class DocumentChangeListener implements DocumentListener {

  private GroupPropertiesDialog target;

  DocumentChangeListener(GroupPropertiesDialog target) {
    this.target = target;
  }

  @Override
  public final void changedUpdate(DocumentEvent e) {
    target.updateEnabled();
  }

  @Override
  public final void insertUpdate(DocumentEvent e) {
    target.updateEnabled();
  }

  @Override
  public final void removeUpdate(DocumentEvent e) {
    target.updateEnabled();
  }

}
