package app.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Akkor aktív, amikor felengedjük az egeret az elemen.
 */
final class ButtonReleaseListener extends MouseAdapter {
	/** A figyelt gomb.  */
	private PaintedButton button;

	/**
	 * Fogadó létrehozása.
	 *
	 * @param  switchbutton  a figyelt gomb
	 */
	 ButtonReleaseListener(PaintedButton switchbutton) {
		super();
		this.button = switchbutton;
	}

	@Override
	public final void mouseReleased(MouseEvent released) {
		// Swing sends the release to the component that got the press, so pressed is cleared even
		// when the mouse is released outside the button.
		button.pressed = false;
		button.repaint();
	}
}
