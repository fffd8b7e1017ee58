package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button: confirms the dialog for every action event.
 */
final class ClearListener implements ActionListener {

  private ElementPropertiesDialog panel;

  ClearListener(ElementPropertiesDialog panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.confirm();
  }

}
