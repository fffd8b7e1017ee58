/*
 * Re-evaluates which controls of the group properties dialog are enabled by calling its
 * updateEnabled on every action.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControlActionListener implements ActionListener {
  private GroupPropertiesDialog  owner;

  ControlActionListener(GroupPropertiesDialog owner) {
    this.owner = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    owner.updateEnabled();
  }
}
