/*
 * Runs a search after the row's exact-match box changes. It copies the box state into the query's
 * match-all flag, reruns searchAndShow with the row's values and logs any failure.
 */
package jComponents;

import app.log.AppUtils;

final class SearchToggleTask implements Runnable {

   SearchToggleTask(final RowActionListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      try {
         this.listener.row.query.setMatchAll(this.listener.row.exactMatchBox.isSelected());
         this.listener.row.panel.scrollHelper.searchAndShow(this.listener.row.query, this.listener.row.values, true	);
      } catch (final Exception e) {
         AppUtils.logError(e);
      } finally {
         // Runs whether or not the search threw, so the row is finished even after an error.
         this.listener.row.finishSearch();
      }
   }

   private RowActionListener listener;

}
