/*
 * Runnable that performs one search for a frame. It enters the searching state, fetches the query
 * result and hands it to SearchCompletionTask on the event thread. Any exception instead reports
 * the timeout message through finishSearchLater and is logged.
 */
package app.ui2;

import app.log.AppUtils;
import search.BaseRecord;

import javax.swing.SwingUtilities;

final class SearchTask2 implements Runnable {

	private String query;
	final SearchStage stage;
	final SearchFrame frame;
	
	SearchTask2(SearchFrame frame, String query, SearchStage stage) {
		this.frame = frame;
		this.query = query;
		this.stage = stage;
	}
	
	@Override
	public final void run() {
    	
		// The frame switches to its searching state before the search runs. SearchCompletionTask
		// switches it back.
		this.frame.setSearching(true);
        try {
            BaseRecord result = this.frame.fetchQuery(query);
            SwingUtilities.invokeLater(
            			new SearchCompletionTask(this, result));
        } catch (Exception e) {
            // Every exception, not only a timeout, produces this timeout message.
            this.frame.finishSearchLater(this.frame.resultsPanel,
                                     "A keresés időtúllépés miatt megszakadt!", true);
            AppUtils.logError(e);
        }
    }
}
