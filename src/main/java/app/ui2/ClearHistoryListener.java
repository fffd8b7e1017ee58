package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the contents of the active document; the stored owner is never read.
 */
final class ClearHistoryListener implements ActionListener {
	private MainFrame owner;

	ClearHistoryListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.showActiveContents();
	}
}
