package app.form2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A change of the line style needs no action until the dialog is confirmed.
 */
final class IndentItemListener implements ItemListener {

  private ElementPropertiesDialog panel;

  IndentItemListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
    ElementPropertiesDialog.doNothing();
  }

}
