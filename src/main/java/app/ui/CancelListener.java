package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Meghívódik, amikor a felhasználó a "Mégsem" gombra nyom.</p>
 */
final class CancelListener implements ActionListener {

	/** A listener tulajdonosa. Csak a jelszó megváltoztatására szolgáló ablak lehet. */
	private ChangePasswordFrame owner;


	/**
	 * <p>Konstruktor.</p>
	 * @param owner A listener tulajdonosa. Csak a jelszó megváltoztatására szolgáló ablak lehet.
	 */
	CancelListener(final ChangePasswordFrame owner) {
		super();
		this.owner = owner;
	}


	/**
	 * <p>Meghívódik, amikor a felhasználó a "Mégsem" gombra nyom.</p>
	 */
	public final void actionPerformed(final ActionEvent evt) {
		// Disposes the frame without contacting the server, so anything typed into the fields is
		// discarded.
		this.owner.close();
	}
}
