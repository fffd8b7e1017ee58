package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls exportResults on the main frame, passing the frame itself.
 */
final class ExportListener implements ActionListener {
	private MainFrame owner;

	ExportListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.exportResults(owner);
	}
}
