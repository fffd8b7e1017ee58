/*
 * Runs a new search on the event thread after SearchPanel.search queues it. It records in the
 * panel's found flag whether anything matched and ends wrap-around; when nothing matched it also
 * shows a status text and a warning dialog. Finally it returns focus to the field and clears
 * searching, so the panel accepts the next search.
 */
package jComponents;

import enter.AppStart;
import app.log.AppUtils;
import app.search.SearchPattern;

final class SearchTask implements Runnable {
	
	private SearchPattern query;
	private boolean forward;
	private SearchPanel panel;
	
	SearchTask(SearchPanel panel, SearchPattern query, boolean forward) {
		this.panel = panel;
		this.query = query;
		this.forward = forward;
	}

	public final void run() {
		boolean match = panel.controller.startSearch(query, forward);
		if (!match) {
			panel.found = false;
			panel.syncController(false);
			panel.statusLabel.setText("Nincs találat");
			AppUtils.showWarningMessage(AppStart.getMode().getMainWindow(), "Nem található a keresett feltételnek megfelelő sor!");
		} else {
			panel.found = true;
			panel.syncController(false);
		}
		panel.searchField.grabFocus();
		// Cleared last, so search keeps dropping calls until this result has been applied.
		panel.searching = false;
	}
}
