package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click of the OK button to the dialog's confirm.
 */
final class FirstButtonListener implements ActionListener
{ private GroupPropertiesDialog dialog;
  FirstButtonListener(GroupPropertiesDialog dialog) { this.dialog = dialog; }

  @Override public final void actionPerformed(ActionEvent e) { dialog.confirm(); }
}
