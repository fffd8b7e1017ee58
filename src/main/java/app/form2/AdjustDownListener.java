package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls adjust with 0. AdjustUpListener passes 1 instead.
 */
final class AdjustDownListener implements ActionListener {

  private ElementPropertiesDialog panel;

  AdjustDownListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.adjust(0);
  }

}
