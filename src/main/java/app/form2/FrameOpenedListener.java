package app.form2;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Egy űrlapablak megnyitását észleli.
 */
final class FrameOpenedListener extends InternalFrameAdapter {

	/** Az ablak, amelynek a figyelője. */
	private FormInternalFrame owner;

	/**
	 * A figyelő objektum elkészítése.
	 * @param owner Az ablak, amelyre a figyelőt csatlakoztatjuk.
	 */
	FrameOpenedListener(FormInternalFrame owner) {
		this.owner = owner;
	}

	/**
	 * Megnyitáskor elindítja az ablak időzítőjét.
	 * @param evt Az esemény adatait leíró objektum.
	 */
	public final void internalFrameOpened(InternalFrameEvent evt) {
		// JInternalFrame fires the opened event only on first show. The timer must still exist
		// then.
		this.owner.timer.start();
	}
}
