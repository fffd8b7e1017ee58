/*
 * Delegates every action to clearSelectionInFrame on the main frame passed to the constructor,
 * which it keeps for the listener's lifetime.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the selection in the active frame.
 */
final class ExportListener implements ActionListener {
	private MainFrame owner;

	ExportListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.clearSelectionInFrame();
	}
}
