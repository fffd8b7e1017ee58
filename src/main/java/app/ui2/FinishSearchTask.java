/*
 * Queued by finishSearchLater, it re-enables the frame's controls with setSearching(false). When a
 * reset was requested and the result list is empty, it also restores the plain omitted and
 * excluded prefixes and shows the entry hint. Finally it passes the message to AppUtils.showError.
 */
package app.ui2;

import app.log.AppUtils;
import jComponents.ResultList;

final class FinishSearchTask implements Runnable {
    private boolean resetOnFinish;
    private ResultList results;
    private String message;
    private SearchFrame3 frame;

    FinishSearchTask(SearchFrame3 frame, boolean resetOnFinish, ResultList resultListModel, String message) {
        this.frame = frame;
        this.resetOnFinish = resetOnFinish;
        this.results = resultListModel;
        this.message = message;
    }

    @Override
    public final void run() {
        this.frame.setSearching(false);
        if(this.resetOnFinish && this.results.isModelEmpty()) {
            this.frame.omittedLabel.setText("Kihagyott: ");
            this.frame.excludedLabel.setText("Kizárt: ");
            this.results.showEnterHint();
        }

        AppUtils.showError(this.frame, this.message);
    }
}
