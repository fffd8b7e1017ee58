package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls printActive on the main frame, passing the frame itself.
 */
final class PrintListener implements ActionListener {
	private MainFrame owner;

	PrintListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.printActive(owner);
	}
}
