/*
 * Runnable that resets the arrow label of the listener's search combo box to the default pointer
 * cursor.
 */
package jComponents;

import java.awt.Cursor;

final class ArrowDefaultCursor implements Runnable {
	
	private ArrowMouseListener owner;
	
	ArrowDefaultCursor(ArrowMouseListener outer) {
		owner = outer;
	}
	
	@Override
	public final void run() {
		owner.owner.arrowLabel.setCursor(
				new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
