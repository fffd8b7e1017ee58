package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls adjust with 1. AdjustDownListener passes 0 instead.
 */
final class AdjustUpListener implements ActionListener {

  private ElementPropertiesDialog panel;

  AdjustUpListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.adjust(1);
  }

}
