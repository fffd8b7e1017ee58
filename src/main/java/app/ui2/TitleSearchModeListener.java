/*
 * On each scope change, turns the query field's title search on only when the selected scope
 * equals SearchScope.TITLE. A null selection turns it off.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TitleSearchModeListener implements ActionListener {

	private SearchFrame4 window;

	TitleSearchModeListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		window.queryField.setTitleSearch(SearchScope.TITLE.equals((SearchScope) window.scopeCombo.getSelectedItem()));
	}

}
