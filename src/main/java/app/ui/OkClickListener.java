package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On OK, writes the joined selection into the target field, which is "---" if entry 0 is checked
 * or nothing is. It then has the search window close the lookup frame and resets the caret to the
 * start.
 */
final class OkClickListener implements ActionListener {
  private ContentSelectFrame owner;

  OkClickListener(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    String selected = ContentSelectFrame.joinItems(this.owner.itemModel);
    this.owner.targetField.setText(selected);
    this.owner.owner.closeLookupWindow();
    this.owner.targetField.setCaretPosition(0);
  }
}
