/*
 * Mouse listener for a welcome-frame link. Each click asks the current mode's main window to open
 * the company service.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HomeLinkClickListener extends MouseAdapter {

	private WelcomeFrame frame;

	HomeLinkClickListener(WelcomeFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		AppStart.getMode().getMainWindow().openCompanyService();
	}

}
