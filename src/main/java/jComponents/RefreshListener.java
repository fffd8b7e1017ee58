package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

	/**
	 * Creates a new instance of RefreshListener
	 */
	 RefreshListener(SearchResultRow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Forwards every action to access$100 of the owner row; the event itself is ignored.
		SearchResultRow.access$100(this.owner);
	}
	
	private SearchResultRow owner;
}
