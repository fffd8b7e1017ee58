package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControlActionListener implements ActionListener {
  private GroupPropertiesDialog  owner_form8;

  ControlActionListener(GroupPropertiesDialog owner) {
    owner_form8 = owner;
  }

@Override
  public final void actionPerformed(ActionEvent event) {
    // Each action event makes the owning dialog recompute its enabled state through updateEnabled.
    owner_form8.updateEnabled();
  }
}
