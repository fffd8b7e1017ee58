package app.ui2;

import app.log.AppUtils;
import search.BaseRecord;

import javax.swing.SwingUtilities;

final class SearchTask2 implements Runnable {

	private String query;
	/**
	 * The search stage, later handed to displayResults on completion.
	 */
	final SearchStage searchFrame;
	final SearchFrame searchFrame2;
	
	SearchTask2(SearchFrame searchFrame, String query, SearchStage searchFrame1) {
		this.searchFrame2 = searchFrame;
		this.query = query;
		this.searchFrame = searchFrame1;
	}
	
	@Override
	public final void run() {
    	
		// The toolbar switches to its searching state before the search runs. SearchCompletionTask
		// switches it back.
		this.searchFrame2.buildToolbar(true);
        try {
            BaseRecord result = this.searchFrame2.fetchQuery(query);
            // Results are displayed on the event dispatch thread.
            SwingUtilities.invokeLater(
            			new SearchCompletionTask(this, result));
        } catch (Exception e) {
            // Any exception is reported with the timeout message and then logged.
            this.searchFrame2.finishSearchLater(this.searchFrame2.resultsPanel,
                                     "A keresés időtúllépés miatt megszakadt!", true);
            AppUtils.logError(e);
        }
    }
}
