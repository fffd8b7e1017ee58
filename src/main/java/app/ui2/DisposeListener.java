/*
 * Closes the print dialog by disposing its frame when the attached action fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
	private PrintDialog owner;

	DisposeListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.frame.dispose();
	}
}
