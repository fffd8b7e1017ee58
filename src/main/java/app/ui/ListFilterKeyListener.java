package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * After each key release in the filter field, sets the field's full text as the list model's
 * filter and refreshes the list display.
 */
final class ListFilterKeyListener extends KeyAdapter {
  private ContentSelectFrame owner;

  ListFilterKeyListener(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void keyReleased(KeyEvent ke) {
    this.owner.itemModel.setFilter(this.owner.searchField.getText());
    this.owner.list.updateUI();
  }
}
