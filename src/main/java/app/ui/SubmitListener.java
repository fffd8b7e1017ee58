package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Meghívódik, amikor a felhasználó a "Változtatás" gombra nyom.</p>
 */
final class SubmitListener implements ActionListener {

	/** A listener tulajdonosa. Csak a jelszó megváltoztatására szolgáló ablak lehet. */
	private ChangePasswordFrame owner;


	/**
	 * <p>Konstruktor.</p>
	 * @param owner A listener tulajdonosa. Csak a jelszó megváltoztatására szolgáló ablak lehet.
	 */
	SubmitListener(final ChangePasswordFrame owner) {
		// Holds the frame so that every click on the change button reaches its
		// submitPasswordChange method.
		this.owner = owner;
	}


	/**
	 * <p>Meghívódik, amikor a felhasználó a "Változtatás" gombra nyom.</p>
	 */
	public final void actionPerformed(final ActionEvent evt) {
		// The event is ignored; every click submits again, even while a previous request is still
		// running.
		this.owner.submitPasswordChange();
	}
}
