package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Frissítés gomb: üríti a naplót és beírja az utolsó frissítés idejét.
 */
final class HistoryRefreshListener implements ActionListener {
	private HistoryFrame frame;

	HistoryRefreshListener(HistoryFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.refresh();
	}
}
