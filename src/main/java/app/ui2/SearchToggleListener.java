/*
 * The search action depends on the mode. Outside saved mode it runs onSearchAction. In saved mode
 * it opens the suggestion list and focuses the bar, doing nothing if the list is already open.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchToggleListener implements ActionListener {

	private SearchFrame4 window;

	SearchToggleListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (!window.isSavedMode()) {
			window.onSearchAction();
		} else {
			if(!window.searchBar.isPopupVisible()){
				window.searchBar.showSuggestions(true);
				window.searchBar.grabFocus();
			}
		}
	}

}
