/*
 * Mouse listener for a welcome-frame link. Each click asks the current mode's main window to open
 * the offline documents.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpLinkClickListener extends MouseAdapter {

	private WelcomeFrame frame;

	HelpLinkClickListener(WelcomeFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		AppStart.getMode().getMainWindow().openOfflineDocuments();
	}

}
