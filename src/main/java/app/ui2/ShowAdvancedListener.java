/*
 * Mirrors HideAdvancedListener with the opposite flag: it calls copyToClipboard(true) on the
 * active or first document frame, or shows the navigator when there is none.
 */
package app.ui2;

import enter.AppStart;

import app.ui.DocumentFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAdvancedListener implements ActionListener {
	private MainFrame owner;

	ShowAdvancedListener(MainFrame parent) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		DocumentFrame frame = AppStart.getMode()
				.getActiveOrFirstDocument();
		if (frame != null) {
			frame.copyToClipboard(true);
		} else {
			AppStart.getMode().getNavigator().setVisible(true);
		}
	}
}
