/*
 * Passes each item state change, with its event, to the properties dialog's onColorSelected
 * handler, which decides what the change means.
 */
package app.form2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AlignmentItemListener implements ItemListener {

  private ElementPropertiesDialog panel;

  AlignmentItemListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
    panel.onColorSelected(e);
  }

}
