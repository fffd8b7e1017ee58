/*
 * Runnable that holds a SearchQuery3 and, when run, passes it to the search frame's loadQuery.
 */
package app.ui2;

import search.SearchQuery3;

final class ResultDisplayTask implements Runnable {

	private SearchQuery3 result;
	private SearchFrame searchFrame;
	
	ResultDisplayTask(SearchFrame searchFrame, SearchQuery3 result) {
		this.searchFrame = searchFrame;
		this.result = result;
	}
	
	@Override
	public final void run() {
    	this.searchFrame.loadQuery(this.result);
    }
}
