package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Beállítja egy űrlapszerkesztő ablak méretét.
 */
final class FrameTimerListener implements ActionListener {

	/** Az ablak, amelynek a figyelője. */
	private FormInternalFrame owner;
	
	/**
	 * A figyelő létrehozása.
	 * @param owner Az ablak, amelynek a figyelője.
	 */
	FrameTimerListener(FormInternalFrame owner) {
		this.owner = owner;
	}
	
	/**
	 * Leállítja és eldobja az időzítőt, majd nagyítja az ablakot.
	 * @param evt Az esemény adatai.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// The timer is stopped and dropped on its first tick, so maximizing happens only once.
		this.owner.timer.stop();
		this.owner.timer = null;
		this.owner.maximizeIfPossible();
	}
}
