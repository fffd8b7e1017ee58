package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action form of ResetListener. Both call reset on the dialog.
 */
final class ResetAction extends AbstractAction {

  private ElementPropertiesDialog panel;

  ResetAction(ElementPropertiesDialog panel) {
    super();
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    panel.reset();
  }

}
