package app.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Akkor aktív, amikor benn van a kurzor az elemen.
 */
final class ButtonEnterListener extends MouseAdapter {
	/** A figyelt gomb. */
	private PaintedButton button;

	/**
	 * Fogadó létrehozása.
	 *
	 * @param  switchbutton  a figyelt gomb
	 */
	 ButtonEnterListener(PaintedButton switchbutton) {
		super();
		this.button = switchbutton;
	}

	@Override
	public final void mouseEntered(MouseEvent entered) {
		// paint only reads the field, so the repaint is needed for the hover rectangle to appear
		// now.
		button.hovered = true;
		button.repaint();
	}
}
