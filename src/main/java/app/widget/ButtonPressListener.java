package app.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Akkor aktív, amikor nyomva tartjuk az egeret az elemen.
 */
final class ButtonPressListener extends MouseAdapter {
	/** A figyelt gomb.  */
	private PaintedButton button;

	/**
	 * Fogadó létrehozása.
	 *
	 * @param  switchbutton  a figyelt gomb
	 */
	 ButtonPressListener(PaintedButton switchbutton) {
		super();
		this.button = switchbutton;
	}

	@Override
	public final void mousePressed(MouseEvent pressed) {
		// paint reads pressed for the hatching, the inner rectangle and the arrow offset. The
		// repaint shows them at once.
		button.pressed = true;
		button.repaint();
	}
}
