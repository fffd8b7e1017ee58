/*
 * Runs the search that SearchButtonListener queues: it copies the row's single-paragraph box into
 * the query and reruns searchAndShow with the row's values. It logs any exception.
 */
package jComponents;

import app.log.AppUtils;

final class SearchRefreshTask implements Runnable {

   SearchRefreshTask(final SearchButtonListener a) {
      this.owner = a;
   }

   @Override
   public final void run() {
      try {
         // Set before the search so that searchAndShow receives the query with the current box
         // state.
         this.owner.owner.query.setAllInParagraph(this.owner.owner.singleParagraphBox.isSelected());
         this.owner.owner.panel.scrollHelper.searchAndShow(this.owner.owner.query, this.owner.owner.values, true);
      } catch (final Exception e) {
         AppUtils.logError(e);
      } finally {
         // Runs whether or not the search threw, so the row is finished even after an error.
         this.owner.owner.finishSearch();
      }
   }

   private SearchButtonListener owner;

}
