/*
 * Runs a refine search for submitted text. It stops the field's fetch, hides its popup and updates
 * queryChanged, then starts the search thread with the combo's scope.
 */
package app.ui2;

final class SearchSubmitTask implements Runnable {

	private String query;
	private SearchSubmitListener listener;

	SearchSubmitTask(SearchSubmitListener listener, String query) {
		this.listener = listener;
		this.query = query;
	}

	@Override
	public final void run() {
		listener.window.queryField.stopFetch();
		listener.window.queryField.hidePopup();
		// Once true, queryChanged stays true here; it also turns true when the query equals
		// lastQuery.
		listener.window.queryChanged = listener.window.queryChanged || ((query != null) && query.equals(listener.window.lastQuery));
		listener.window.startSearchThread(listener.window.fetchQuery(SearchStage.Refine), SearchStage.Refine, (SearchScope) listener.window.scopeCombo.getSelectedItem());
	}

}
