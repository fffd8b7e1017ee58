/*
 * Each action calls the static MainFrame.openSystemInfo, so the result does not depend on the main
 * frame instance stored here.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the system information frame.
 */
final class RefreshListener2 implements ActionListener {
	private MainFrame owner;

	RefreshListener2(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.openSystemInfo();
	}
}
