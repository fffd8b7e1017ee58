package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A kijelölt listaelemet egy hellyel a lista vége felé mozgatja.
 */
final class NextItemListener implements ActionListener {
	
	/** A frame, amelynek eseményfigyelője ez az objektum. */
	private SortOrderDialog frame;
	
	/** 
	 * A paraméterként kapott frame eseményfigyelőjeként jön létre a példány.
	 * @param frame A frame, amelynek eseményfigyelője ez az objektum.
	 */
	NextItemListener(SortOrderDialog frame) {
		this.frame = frame;
	}
	
	/** 
	 * Az eseményfigyelő metódusa minden esetben a gombot megnyomó eseménytől indul.
	 * @param e Az eseményobjektum.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Passes a step of +1. PreviousItemListener passes -1 for the opposite direction.
		this.frame.moveSelected(1);
	}
}
