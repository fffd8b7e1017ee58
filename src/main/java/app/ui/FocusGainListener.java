package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * When the content selection frame gains focus, passes it straight on to its check list so keys
 * reach the list.
 */
final class FocusGainListener extends FocusAdapter {
  private ContentSelectFrame owner;

  FocusGainListener(ContentSelectFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void focusGained(FocusEvent fe) {
    this.owner.list.grabFocus();
  }
}
