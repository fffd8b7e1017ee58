/*
 * Calls navigate with false on the owner row's panel for every action and ignores the event, while
 * EnableListener passes true.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableListener implements ActionListener {

	/**
	 * Creates a new instance of DisableListener
	 */
	 DisableListener(SearchResultRow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.owner.panel.navigate(false);
	}
	
	private SearchResultRow owner;
}
