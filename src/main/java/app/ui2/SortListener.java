/*
 * Forwards each action to the saveActive method of the main frame it was built with.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the active document or form.
 */
final class SortListener implements ActionListener {
	private MainFrame owner;

	SortListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.saveActive();
	}
}
