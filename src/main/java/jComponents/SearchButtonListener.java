package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class SearchButtonListener implements ActionListener {

   SearchButtonListener(final SearchResultRow owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent event) {
      this.owner.enableControls();
      // The search is queued on the event thread, so it runs only after enableControls and this
      // handler have returned.
      SwingUtilities.invokeLater(new SearchRefreshTask(this));
   }

   final SearchResultRow owner;

}
