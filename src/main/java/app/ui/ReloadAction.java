package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that, like the settings frame's closing listener, just calls confirmClose on the frame.
 */
final class ReloadAction extends AbstractAction {
  private SettingsFrame owner;

  ReloadAction(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.confirmClose();
  }
}
