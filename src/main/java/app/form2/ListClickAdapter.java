package app.form2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A lista egérkattintás-figyelője.
 */
final class ListClickAdapter extends MouseAdapter {
	
	/** A frame, amelynek eseményfigyelője ez az objektum. */
	private SortOrderDialog frame;
	
	/** 
	 * A paraméterként kapott frame eseményfigyelőjeként jön létre a példány.
	 * @param frame A frame, amelynek a belső listáján az egérkattintást fel szeretnénk fogni.
	 */
	ListClickAdapter(SortOrderDialog frame) {
		this.frame = frame;
	}
	
	/** 
	 * Az egérkattintást továbbítja a rendezőablaknak.
	 * @param e Az eseményobjektum.
	 */
	public final void mouseClicked(MouseEvent e) {
		// Every click, single or double, is forwarded unchanged, so the receiver must check
		// getClickCount itself.
		this.frame.handleListClick(e);
	}
}
