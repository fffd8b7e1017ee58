/*
 * Queued to the event thread by SearchTask2 after a fetch. It applies the result for the task's
 * stage, repaints the frame and leaves the searching state. Only the Search and Refine stages then
 * move focus to the results list.
 */
package app.ui2;

import search.BaseRecord;

final class SearchCompletionTask implements Runnable {

	private BaseRecord searchResult;
	private SearchTask2 searchTask;
	
	SearchCompletionTask(SearchTask2 searchTask, BaseRecord searchResult) {
		this.searchTask = searchTask;
		this.searchResult = searchResult;
	}
	
	@Override
	public final void run() {
        this.searchTask.frame.applyResult(this.searchResult,
                                 this.searchTask.stage);
        this.searchTask.frame.repaint();
        this.searchTask.frame.setSearching(false);
        if (SearchStage.Search == this.searchTask.stage ||
                        SearchStage.Refine == this.searchTask.stage) {
            this.searchTask.frame.resultsPanel.focusResults();
        }
    }
}
