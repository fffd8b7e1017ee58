package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only calls refreshActiveFrame on the main frame.
 */
final class UndoListener implements ActionListener {
	private MainFrame owner;

	UndoListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.refreshActiveFrame();
	}
}
