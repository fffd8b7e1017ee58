/*
 * Runnable that moves keyboard focus to the search frame's new search button.
 */
package app.ui2;

final class FocusSearchFieldTask implements Runnable {

	private SearchFrame searchFrame;
	
	FocusSearchFieldTask(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void run() {
    	searchFrame.newSearchButton.requestFocus();
    }
}
