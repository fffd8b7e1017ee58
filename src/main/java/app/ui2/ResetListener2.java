package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the form/template file dialog of the main frame.
 */
final class ResetListener2 implements ActionListener {
	private MainFrame owner;

	ResetListener2(MainFrame form) {
		this.owner = form;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openFormDialog();
	}
}
