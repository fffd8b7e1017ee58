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
  final SearchQuery3 listener;
  final WordList request;
  final DocumentListFrame2 dialog;

  SaveTask(DocumentListFrame2 dialog, SearchQuery3 listener, WordList request) {
    this.dialog = dialog;
    this.listener = listener;
    this.request = request;
  }

  @Override
  public final void run() {
    try {
      // at most 5000 results are saved
      this.dialog.fetchDocuments(this.listener, this.request.getItems(), this.request.getItemsById(), 0, this.dialog.resultCount > 5000 ? 5000 : this.dialog.resultCount);
      // The listener's row range (start and end) is reset after saving.
      this.listener.setFromHits(0);
      this.listener.setHitsNo(0);
    } catch (Exception e) {
      AppUtils.logError(e);
    } finally {
      SwingUtilities.invokeLater(new SaveCompletionTask(this));
    }

  }
}
