/*
 * Runs search(false) on the owning panel; it is wired to the previous button and to Ctrl+F3.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousListener implements ActionListener {
	
	private SearchPanel owner;
	
	PreviousListener(SearchPanel owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent e) {
		owner.search(false);
	}
}
