/*
 * Runnable that gives the listener's search combo box arrow label the hand cursor.
 */
package jComponents;

import java.awt.Cursor;

final class ArrowHandCursor implements Runnable {
	
	private ArrowMouseListener owner;
	
	ArrowHandCursor(ArrowMouseListener outer) {
		owner = outer;
	}
	
	@Override
	public final void run() {
		owner.owner.arrowLabel.setCursor(
				new Cursor(Cursor.HAND_CURSOR));
	}

}
