/*
 * Routes a button click to the query field by firing its action, so the button runs the same
 * listeners as the field.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonListener implements ActionListener {

	private SearchFrame4 window;

	SearchButtonListener(SearchFrame4 window) {
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		window.queryField.fireActionPerformed();
	}

}
