package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button form of ResetAction. Both cancel the dialog.
 */
final class ResetListener implements ActionListener {

  private ElementPropertiesDialog panel;

  ResetListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.cancel();
  }

}
