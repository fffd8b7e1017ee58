/*
 * Runs a forward search on the owning panel; it is wired to the next button and to the F3 key.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextListener implements ActionListener {
	
	private SearchPanel owner;
	
	NextListener(SearchPanel owner) {
		this.owner = owner;
	}
	public final void actionPerformed(ActionEvent e) {
		owner.search(true);
	}
}
