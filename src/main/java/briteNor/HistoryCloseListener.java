package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Bezár gomb: elrejti a napló ablakot (a bejegyzések megmaradnak).
 */
final class HistoryCloseListener implements ActionListener {
	private HistoryFrame frame;

	HistoryCloseListener(HistoryFrame frame) {
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e) {
		frame.setVisible(false);
	}
}
