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
		// Forwards every action to the owner row's backward search; the event itself is ignored.
		this.owner.searchPrevious();
	}
	
	private SearchResultRow owner;
}
