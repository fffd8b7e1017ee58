package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action form of ResetListener (bound to Escape). Both cancel the dialog.
 */
final class ResetAction extends AbstractAction {

  private ElementPropertiesDialog panel;

  ResetAction(ElementPropertiesDialog panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.cancel();
  }

}
