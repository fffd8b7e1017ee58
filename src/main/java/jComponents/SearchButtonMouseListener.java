/*
 * Mouse handler for the search button: an enabled click fires the search field's action listeners,
 * and entering or leaving queues a cursor swap through ProgressNotifier.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SearchButtonMouseListener extends MouseAdapter {

	final SearchComboBox owner;
	
	SearchButtonMouseListener(SearchComboBox outer) {
		owner = outer;
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (owner.searchButton.isEnabled()) {
			// The search runs through the field's action listeners, the ones registered via
			// addFieldActionListener.
			owner.searchField.fireActionPerformed();
		}
    }

	@Override
	public final void mouseEntered(MouseEvent event) {
		ProgressNotifier.runOnEventThreadAsync(
				new SearchButtonHandCursor(this));
    }

    @Override
	public final void mouseExited(MouseEvent event) {
		ProgressNotifier.runOnEventThreadAsync(
				new SearchButtonDefaultCursor(this));
    }
    
}
