/*
 * Delivers a loaded record to the frame: it applies the results with the task's stage and scope,
 * then clears the busy state.
 */
package app.ui2;

import search.BaseRecord;

final class QueryResultTask implements Runnable {
    private BaseRecord result;
    private QueryTask task;

    QueryResultTask(QueryTask task, BaseRecord result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        this.task.frame.applyResults(this.result, this.task.mode, this.task.scope);
        this.task.frame.setControlsBusy(false);
        // Other stages, such as ViewLineResults, skip onNewResults.
        if (SearchStage.Search == this.task.mode || SearchStage.Refine == this.task.mode) {
            this.task.frame.listController.onNewResults();
        }

    }
}
