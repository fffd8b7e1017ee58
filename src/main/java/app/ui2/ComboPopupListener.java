/*
 * Keeps the search bar in step with the scope combo. Whenever the combo's list closes, the search
 * bar selects the item whose text matches the combo's current selection.
 */
package app.ui2;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ComboPopupListener implements PopupMenuListener {

	private SearchFrame4 window;

	ComboPopupListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {

	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		window.searchBar.selectItem(window.scopeCombo.getSelectedItem().toString());
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent evt) {

	}

}
