package app.ui2;

import app.main.MainApp;
import enter.AppStart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener
  implements ActionListener {
   private QuickSearchFrame owner;

   ReloadListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent evt) {
      // The online session reconnects before the owner frame is shown again.
      ((MainApp) AppStart.getMode()).connect();
      MainFrame.showFrame(this.owner);
   }
}
