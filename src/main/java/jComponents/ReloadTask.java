/*
 * Runs the reload that ReloadButtonListener queues, choosing by the row's clear-selection box
 * between refreshing the query's item and a full new search.
 */
package jComponents;

import app.log.AppUtils;

final class ReloadTask implements Runnable {

   ReloadTask(final ReloadButtonListener listener) {
      this.owner = listener;
   }

   @Override
   public final void run() {
      try {
         // A checked box disables the controls and invalidates the query in the table. An
         // unchecked box enables them, reruns the search with the row's values and revalidates the
         // row.
         if (this.owner.owner.clearSelectionBox.isSelected()) {
            this.owner.owner.setControlsEnabled(false);
            this.owner.owner.panel.scrollHelper.refreshItem(this.owner.owner.query, true);
         } else {
            this.owner.owner.setControlsEnabled(true);
            this.owner.owner.panel.scrollHelper.searchAndShow(this.owner.owner.query, this.owner.owner.values, true);
            this.owner.owner.revalidate();
         }
      } catch (final Exception e) {
         AppUtils.logError(e);
      } finally {
         // Runs on every path, including after a logged exception, so the row is finished either
         // way.
         this.owner.owner.finishSearch();
      }
   }

   private ReloadButtonListener owner;

}
