package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click of the cancel button to the dialog's cancel.
 */
final class SecondButtonListener implements ActionListener
{ private GroupPropertiesDialog dialog;
  SecondButtonListener(GroupPropertiesDialog dialog) { this.dialog = dialog; }

  @Override public final void actionPerformed(ActionEvent e) { dialog.cancel(); }
}
