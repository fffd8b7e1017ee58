/*
 * Each action calls the static MainFrame.printActive rather than a method on the stored main
 * frame.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the active document.
 */
final class UndoListener implements ActionListener {
	private MainFrame owner;

	UndoListener(MainFrame parent) {
		this.owner = parent;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.printActive();
	}
}
