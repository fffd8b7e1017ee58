/*
 * Action listener that calls the static MainFrame.openSavedForms on every action event and does
 * not read the event.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainWindowActionZ implements ActionListener {
   private MainFrame frame;

   MainWindowActionZ(MainFrame frame) {
      this.frame = frame;
   }

   public final void actionPerformed(ActionEvent event) {
      MainFrame.openSavedForms();
   }
}
