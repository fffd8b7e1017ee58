/*
 * Marks the frame busy, loads the record for the given text and queues a QueryResultTask through
 * ProgressNotifier.runOnEventThreadAsync to apply it. On success QueryResultTask clears the busy
 * state. On any exception this task stops list loading if it is running, shows a notification,
 * logs the error and clears the busy state itself.
 */
package app.ui2;

import app.log.AppUtils;
import jComponents.ProgressNotifier;
import search.BaseRecord;

final class QueryTask implements Runnable {
    private String text;
    /**
     * Package-visible so QueryResultTask can read the stage, scope and frame when it applies the
     * results.
     */
    final SearchStage mode;
    final SearchScope scope;
    final SearchFrame4 frame;

    QueryTask(SearchFrame4 frame, String text, SearchStage mode, SearchScope scope) {
        this.frame = frame;
        this.text = text;
        this.mode = mode;
        this.scope = scope;
    }

    @Override
    public final void run() {
        this.frame.setControlsBusy(true);

        try {
            BaseRecord q = SearchFrame4.loadQueryDetails(this.text);
            this.frame.currentText = q.getTitle();
            ProgressNotifier.runOnEventThreadAsync(new QueryResultTask(this, q));
        } catch (Exception exception) {
            if (this.frame.listController.isLoading()) {
                this.frame.listController.stopLoading();
            }

            this.frame.showNotification("A keresés időtúlépés miatt megszakadt!");
            AppUtils.logError(exception);
            this.frame.setControlsBusy(false);
        }

    }
}
