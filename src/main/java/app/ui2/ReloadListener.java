package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener
  implements ActionListener {
   private QuickSearchFrame owner;

   ReloadListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent evt) {
      // Settings are reloaded before the owner frame is shown again.
      this.owner.settings.reload();
      MainFrame.showFrame(this.owner);
   }
}
