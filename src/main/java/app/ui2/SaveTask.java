package app.ui2;

import app.log.AppUtils;
import app.search.WordList;
import search.SearchQuery3;

import javax.swing.SwingUtilities;

/**
 * Saves results off the event thread. Completion is always handed to the event thread, even when
 * saving throws.
 */
final class SaveTask extends Thread {
  final SearchQuery3 query;
  final WordList list;
  final DocumentListFrame2 dialog;
  /** Set once the results are fetched; a failed save leaves it false. */
  boolean saved;

  SaveTask(DocumentListFrame2 dialog, SearchQuery3 query, WordList list) {
    this.dialog = dialog;
    this.query = query;
    this.list = list;
  }

  @Override
  public final void run() {
    try {
      // at most 5000 results are saved
      this.dialog.fetchDocuments(this.query, this.list.getItems(), this.list.getItemsById(), 0, this.dialog.resultCount > 5000 ? 5000 : this.dialog.resultCount);
      // The query's row range (start and end) is reset after saving.
      this.query.setFromHits(0);
      this.query.setHitsNo(0);
      this.saved = true;
    } catch (Exception e) {
      AppUtils.logError(e);
    } finally {
      SwingUtilities.invokeLater(new SaveCompletionTask(this));
    }

  }
}
