package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * <p>Listener egerek lenyomását detektálására.</p>
 */
final class DragStartListener extends MouseAdapter {

	/** Listener tulajdonosa. Csak a <code>PasswordProgressDialog</code> lehet. */
	private PasswordProgressDialog dialog;

	/**
	 * <p>Konstruktor.</p>
	 * @param dialog A dialóg-ablak, aminek a listenerét konstruáljuk.
	 */
	DragStartListener(final PasswordProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}


	/**
	 * @param evt Erre az esemény tüzelt el.
	 */
	public final void mousePressed(final java.awt.event.MouseEvent evt) {
		// Stores the press point in dialog coordinates. Every later drag event is measured against
		// it until the next press.
		this.dialog.dragOffsetX = evt.getX();
		this.dialog.dragOffsetY = evt.getY();
	}
}
