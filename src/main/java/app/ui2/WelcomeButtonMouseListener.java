/*
 * Hover icon swap for a WelcomeButton. Entering shows the enter icon with a hand cursor; leaving
 * restores the exit icon and the default cursor.
 */
package app.ui2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WelcomeButtonMouseListener extends MouseAdapter {

	private WelcomeFrame frame;
	private String enterText;
	private String exitText;
	private WelcomeButton button;

	WelcomeButtonMouseListener(WelcomeButton button, WelcomeFrame frame, String enter, String exit) {
		super();
		this.button = button;
		enterText = enter;
		exitText = exit;
	}

	@Override
	public final void mouseEntered(MouseEvent evt) {
		// A disabled button keeps its icon and cursor, so hovering over it changes nothing.
		if (button.isEnabled()) {
			button.setIconName(enterText);
			button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	@Override
	public final void mouseExited(MouseEvent evt) {
		if (button.isEnabled()) {
			button.setIconName(exitText);
			button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
