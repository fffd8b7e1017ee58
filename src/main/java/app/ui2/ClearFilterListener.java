/*
 * Forwards each action from the control it is registered on to the selectAllInFrame method of the
 * main frame given at construction.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects all in the active frame.
 */
final class ClearFilterListener implements ActionListener {
	private MainFrame owner;

	ClearFilterListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.selectAllInFrame();
	}
}
