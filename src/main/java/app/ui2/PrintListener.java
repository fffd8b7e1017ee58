/*
 * Each action calls a static MainFrame method, so the result is the same whichever main frame
 * instance built this listener.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the settings frame.
 */
final class PrintListener implements ActionListener {
	private MainFrame owner;

	PrintListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.openSettingsFrame();
	}
}
