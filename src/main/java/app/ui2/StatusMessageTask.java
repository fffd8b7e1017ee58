/*
 * Runnable that sets the search frame's title to the stored message when run.
 */
package app.ui2;

final class StatusMessageTask implements Runnable {

	private String message;
	private SearchFrame searchFrame;
	
	StatusMessageTask(SearchFrame searchFrame, String message) {
		this.searchFrame = searchFrame;
		this.message = message;
	}
	
	@Override
	public final void run() {
    	searchFrame.setSearchTitle(message);
    }
}
