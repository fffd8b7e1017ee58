package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Eseményfigyelő, amely a rendezőablakban beállított sorrendet elmenti (OK gomb).
 */
final class ToolbarRefreshListener implements ActionListener {

	/** A frame, amelynek az eseményfigyelője ez az osztály. */
	private SortOrderDialog frame;
	
	/** 
	 * A paraméterként kapott frame eseményfigyelőjeként jön létre a példány.
	 * @param frame A frame, amelynek az eseményfigyelője ez az osztály.
	 */
	ToolbarRefreshListener(SortOrderDialog frame) {
		this.frame = frame;
	}
	
	/** 
	 * Az eseményfigyelő metódusa minden esetben a gombot megnyomó eseménytől indul.
	 * @param e Az eseményobjektum.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Delegates to the sort dialog for every action event. The event object itself is never
		// inspected.
		this.frame.applyChanges();
	}
}
