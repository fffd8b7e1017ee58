package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Eseményfigyelő, amely a rendezőablakot változtatás nélkül bezárja (Mégsem gomb).
 */
final class ToolbarDefaultListener implements ActionListener {

	/** A frame, amelynek az eseményfigyelője ez az objektum. */
	private SortOrderDialog frame;
	
	/** 
	 * A paraméterként kapott frame eseményfigyelőjeként jön létre a példány.
	 * @param frame A frame, amelynek az eseményfigyelője ez az objektum.
	 */
	ToolbarDefaultListener(SortOrderDialog frame) {
		this.frame = frame;
	}

	/** 
	 * Az eseményfigyelő metódusa minden esetben a gombot megnyomó eseménytől indul.
	 * @param e Az eseményobjektum.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Delegates to the sort dialog for every action event. The event object itself is never
		// inspected.
		this.frame.close();
	}
}
