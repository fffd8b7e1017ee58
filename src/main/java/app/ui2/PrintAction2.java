/*
 * Collects the pages to print first, then opens the printer job's print dialog with the dialog's
 * request attribute set.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintAction2 implements ActionListener {
	private PrintDialog owner;

	PrintAction2(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.collectPages();
		owner.printerJob.printDialog(owner.printRequestAttributes);
	}
}
