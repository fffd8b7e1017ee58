/*
 * Runnable that resets the combo box's search button to the default cursor; queued on mouse exit.
 */
package jComponents;

import java.awt.Cursor;

final class SearchButtonDefaultCursor implements Runnable {
	
	private SearchButtonMouseListener owner;
	
	SearchButtonDefaultCursor(SearchButtonMouseListener outer) {
		owner = outer;
	}
	
	@Override
	public final void run() {
		owner.owner.searchButton.setCursor(
				new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
