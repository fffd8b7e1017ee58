package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * <p>Listener a kurzor elmozgatásának detektálására.</p>
 */
final class DragListener extends MouseMotionAdapter {

	/** Listener tulajdonosa. */
	private PasswordProgressDialog dialog;


	/**
	 * <p>Konstruktor.</p>
	 * @param dialog A dialóg-ablak, aminek a listenerét konstruáljuk.
	 */
	DragListener(final PasswordProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}


	/**
	 * <p>Meghívódik, amikor a gombnyomva tartott egérrel mozog a felhasználó.</p>
	 * @param evt Ez az esemény kerül a <code>dragTo</code> metódusnak átadáshoz.
	 */
	public final void mouseDragged(final java.awt.event.MouseEvent evt) {
		// Each drag event is forwarded as it arrives; dragTo relies on the offsets set by the most
		// recent press.
		this.dialog.dragTo(evt);
	}
}
