/*
 * Background thread that fetches suggestions for one query. It shows the owner's spinner and opens
 * the suggestion stream from the current mode's database. It then reads the records into a list
 * and hands them to showResults unless it has been interrupted.
 */
package jComponents;

import enter.AppStart;

import java.io.InputStream;

import app.SelectionRange;
import app.log.AppUtils;
import search.ListSearchRequest;
import search.RecordReader;
import search.ServerGateway;
import app.offline.DocumentDatabase;

public final class LookupThread extends Thread {
   private AutoCompleteField owner;
   private String query;
   private InputStream stream;

   public LookupThread(String query, AutoCompleteField owner) {
      this.query = query;
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Starts at -1, so the finally block has a value to release even if findSystemProxy throws.
      long commToken = -1L;

      try {
         this.owner.showSpinner(true);
         commToken = ServerGateway.findSystemProxy();
         this.stream = AppStart.getMode().getDatabase()
                               .openSuggestions(AutoCompleteField.queryText(this.query, this.owner.isTitleSearch()));
         // A null stream ends the run early; the finally block still hides the spinner and
         // releases the token.
         if (this.stream == null) return;
         RecordReader reader;
         ListSearchRequest results = (reader = new RecordReader(new DocumentDatabase(this.stream)
                                         .getInput())).readStrings();
         // An interrupted thread drops its results, so a stale list never replaces a newer
         // lookup's.
         if (this.isInterrupted()) return;
         if (results != null) this.owner.showResults(results.getList());
      } catch (Exception e) {
         AppUtils.logError(e);
      } finally {
         this.owner.showSpinner(false);
         ServerGateway.releaseCommMutex(commToken);
         SelectionRange.closeQuietly(this.stream);
      }
   }

   @Override
   public final void interrupt() {
      // Also hides the spinner and closes the stream at once, rather than waiting for run to reach
      // its finally block.
      super.interrupt();
      this.owner.showSpinner(false);
      SelectionRange.closeQuietly(this.stream);
   }
}
