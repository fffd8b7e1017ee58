/*
 * Mouse listener for a welcome-frame link. Each click, at any position and with any button, asks
 * the current mode's main window to open saved forms.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AboutLinkClickListener extends MouseAdapter {

	private WelcomeFrame frame;

	AboutLinkClickListener(WelcomeFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		AppStart.getMode().getMainWindow().openSavedForms();
	}

}
