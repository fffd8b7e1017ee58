/*
 * Forwards each action to the toggleTreeFrame method of the main frame it was constructed with; it
 * keeps no other state.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the contents tree.
 */
final class CopyListener implements ActionListener {
	private MainFrame owner;

	CopyListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.toggleTreeFrame();
	}
}
