package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ReloadButtonListener implements ActionListener {

   ReloadButtonListener(final SearchResultRow owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent event) {
      this.owner.enableControls();
      // The reload is queued on the event thread, so it runs only after enableControls and this
      // handler have returned.
      SwingUtilities.invokeLater(new ReloadTask(this));
   }

   final SearchResultRow owner;
}
