/*
 * Action handler that stops the owner's search timer and then reruns the search.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetSearchListener
  implements ActionListener {
   private QuickSearchFrame owner;

   ResetSearchListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent evt) {
      this.owner.searchTimer.stop();
      // In case-number mode the form is cleared, but the mode and the typed case number are set
      // again, so the rerun still uses them.
      if (this.owner.searchMode == IdentifierKind.CASE_NUMBER) {
         String caseNumber = this.owner.getCaseNumber();
         QuickSearchFrame.clearFormOf(this.owner, false);
         this.owner.searchMode = IdentifierKind.CASE_NUMBER;
         this.owner.caseNumberField.setText(caseNumber);
      }

      this.owner.runSearch();
   }
}
