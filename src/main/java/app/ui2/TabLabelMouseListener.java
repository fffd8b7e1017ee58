/*
 * Mouse behaviour for a welcome-frame tab label. A click sends feedback mail through the main
 * window, and hovering recolours the label.
 */
package app.ui2;

import enter.AppStart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import app.resources.UiResources;

final class TabLabelMouseListener extends MouseAdapter {

	private WelcomeFrame frame;

	TabLabelMouseListener(WelcomeFrame frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		AppStart.getMode().getMainWindow().sendFeedbackMail();
	}

	@Override
	public final void mouseEntered(MouseEvent evt) {
		// The event component must be a JLabel; entering passes 12 and the mouse-over colour to
		// showTabLabel.
		JLabel comp = (JLabel) evt.getComponent();
		frame.showTabLabel(comp, null, 12, UiResources.getColor("welcomeFrameMouseOverTab"));
	}

	@Override
	public final void mouseExited(MouseEvent evt) {
		JLabel comp = (JLabel) evt.getComponent();
		// Leaving passes 0 and the inactive-tab colour, whatever the label's selection state.
		frame.showTabLabel(comp, null, 0, UiResources.getColor("welcomeFrameInactiveTab"));
	}

}
