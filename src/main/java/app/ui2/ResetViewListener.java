package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetViewListener implements ActionListener {
	private PrintDialog owner;

	ResetViewListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Prints (or writes the PDF) with the chosen settings.
		owner.printDocument();
	}
}
