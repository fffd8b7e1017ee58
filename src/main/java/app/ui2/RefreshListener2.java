package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls refreshDocument on the main frame, passing the frame itself.
 */
final class RefreshListener2 implements ActionListener {
	private MainFrame owner;

	RefreshListener2(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.refreshDocument(owner);
	}
}
