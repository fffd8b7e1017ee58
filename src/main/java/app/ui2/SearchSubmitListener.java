/*
 * Handles search submission. It does nothing while the query field is fetching, and an empty query
 * goes straight to onSearchAction. Any other text is queued as a SearchSubmitTask that runs
 * asynchronously.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.log.AppUtils;
import jComponents.ProgressNotifier;

final class SearchSubmitListener implements ActionListener {

	final SearchFrame4 window;

	SearchSubmitListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (window.queryField.isFetching()) {
			return;
		}
		String text = window.getQueryText();
		if (AppUtils.isEmptyString(text)) {
			window.onSearchAction();
			return;
		}
		// The text is captured at this point, so later edits do not change the task's query.
		ProgressNotifier.runOnEventThreadAsync(new SearchSubmitTask(this, text));
	}

}
