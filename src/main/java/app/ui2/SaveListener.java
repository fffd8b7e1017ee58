/*
 * Each action calls the static MainFrame.openHelp, independent of the main frame instance stored
 * at construction.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the help document.
 */
final class SaveListener implements ActionListener {
	private MainFrame owner;

	SaveListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.openHelp();
	}
}
