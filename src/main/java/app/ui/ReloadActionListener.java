package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that only delegates to the settings frame's confirmClose.
 */
final class ReloadActionListener implements ActionListener {
  private SettingsFrame owner;

  ReloadActionListener(SettingsFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    this.owner.confirmClose();
  }
}
