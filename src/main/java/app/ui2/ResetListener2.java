package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the main frame to open its form template.
 */
final class ResetListener2 implements ActionListener {
	private MainFrame owner;

	ResetListener2(MainFrame form) {
		this.owner = form;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.openFormTemplate();
	}
}
