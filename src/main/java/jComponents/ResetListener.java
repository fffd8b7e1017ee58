/*
 * Forwards every action to the owner row's searchNext and ignores the event, mirroring
 * RefreshListener, which calls searchPrevious.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {

	/**
	 * Creates a new instance of ResetListener
	 */
	 ResetListener(SearchResultRow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.searchNext();
	}
	
	private SearchResultRow owner;
}
