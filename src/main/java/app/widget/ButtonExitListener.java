package app.widget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Akkor aktív, amikor elhagyja a kurzor az elemet.
 */
final class ButtonExitListener extends MouseAdapter {
	/** A figyelt gomb.  */
	private PaintedButton button;

	/**
	 * Fogadó létrehozása.
	 *
	 * @param  switchbutton  a figyelt gomb
	 */
	 ButtonExitListener(PaintedButton switchbutton) {
		super();
		this.button = switchbutton;
	}

	@Override
	public final void mouseExited(MouseEvent exited) {
		// paint only reads the field, so the repaint is needed for the hover rectangle to
		// disappear now.
		button.hovered = false;
		button.repaint();
	}
}
