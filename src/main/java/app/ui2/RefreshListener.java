/*
 * Action handler that only repaints the owner's results list; the query and the form stay
 * unchanged.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener
  implements ActionListener {
   private QuickSearchFrame owner;

   RefreshListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent evt) {
      this.owner.resultsList.repaint();
   }
}
