/*
 * Acts on the active or first document frame by calling copyToClipboard(false) on it; when there
 * is no such frame it hides the navigator instead.
 */
package app.ui2;

import enter.AppStart;

import app.ui.DocumentFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideAdvancedListener implements ActionListener {
	private MainFrame owner;

	HideAdvancedListener(MainFrame parent) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		DocumentFrame frame = AppStart.getMode()
				.getActiveOrFirstDocument();
		if (frame != null) {
			frame.copyToClipboard(false);
		} else {
			AppStart.getMode().getNavigator().setVisible(false);
		}
	}
}
