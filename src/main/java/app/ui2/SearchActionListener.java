/*
 * Action handler that opens the document list frame for the owner's current query and result.
 */
package app.ui2;

import app.log.Pair;
import base.Document2;
import search.SortType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

final class SearchActionListener
  implements ActionListener {
   private QuickSearchFrame owner;

   SearchActionListener(QuickSearchFrame owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      // A query without a sort type gets GORDER before the list is built.
      if (this.owner.query.getSortType() == null) {
         this.owner.query.setSortType(SortType.GORDER);
      }

      // The pair's first element is the Document2 array and its second is the map; both are cast
      // and passed to DocumentListFrame.show.
      Pair statePair = this.owner.resultsList.buildResultSet();
      DocumentListFrame.show(this.owner.query, this.owner.result, (Document2[]) statePair.getFirst(), (HashMap) statePair.getSecond());
   }
}
