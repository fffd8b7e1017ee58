package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every button click to the dialog's firstButtonClick.
 */
final class FirstButtonListener implements ActionListener
{ private GroupPropertiesDialog dialog;
  FirstButtonListener(GroupPropertiesDialog dialog) { this.dialog = dialog; }

  @Override public final void actionPerformed(ActionEvent e) { dialog.firstButtonClick(); }
}
