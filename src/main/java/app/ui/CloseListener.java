package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Meghívódik, amikor a felhasználó a "Mégsem" gombra nyom.</p>
 */
final class CloseListener implements ActionListener {

	/** Listener tulajdonosa. */
	private PasswordProgressDialog dialog;


	/**
	 * <p>Konstruktor.</p>
	 * @param dialog A tuladonos.
	 */
	CloseListener(final PasswordProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}


	/**
	 * <p>Meghívódik, amikor a felhasználó a "Mégsem" gombra nyom.</p>
	 * @param evt Tevékenység-esemény.
	 */
	public final void actionPerformed(final ActionEvent evt) {
		// Hides rather than disposes, so the dialog can be shown again. It also sets the
		// class-wide closed flag.
		this.dialog.hideDialog();
	}
}
