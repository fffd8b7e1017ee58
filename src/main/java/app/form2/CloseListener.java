package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ez a listener felelõs azért, hogy a bezár gombra nyomás esetén
 * ez hasson a panelra.
 */
final class CloseListener implements ActionListener {

  /**
   * The panel on which it is used.
   */
  private ErrorListDialog panel;

  /**
   * Set the associated control.
   */
  CloseListener(ErrorListDialog panel) {
    this.panel = panel;
  }

  /**
   * Routes the close button to confirmClose. Closing from the window frame bypasses this and
   * leaves result unchanged.
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.confirmClose();
  }
}
