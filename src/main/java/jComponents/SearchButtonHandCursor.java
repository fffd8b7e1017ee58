/*
 * Runnable that gives the combo box's search button the hand cursor; queued when the mouse enters.
 */
package jComponents;

import java.awt.Cursor;

final class SearchButtonHandCursor implements Runnable {
	
	private SearchButtonMouseListener owner;
	
	SearchButtonHandCursor(SearchButtonMouseListener outer) {
		owner = outer;
	}
	
	@Override
	public final void run() {
		owner.owner.searchButton.setCursor(
				new Cursor(Cursor.HAND_CURSOR));
	}

}
