package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "none" button unchecks every entry and repaints the list. The target field changes only when
 * OK is pressed later.
 */
final class NoneClickListener implements ActionListener {
  private ContentSelectFrame owner;

  NoneClickListener(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.itemModel.uncheckAll();
    this.owner.list.updateUI();
  }
}
