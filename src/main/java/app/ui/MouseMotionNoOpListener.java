package app.ui;

import java.awt.event.MouseMotionAdapter;

/**
 * <p>Egérmozgás-listener, amely egyetlen metódust sem valósít meg.</p>
 */
final class MouseMotionNoOpListener extends MouseMotionAdapter {
	/** Listenere a <code>TermSearchFrame</code>-nek. */
	@SuppressWarnings("unused")
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdonosa.
	 */
	MouseMotionNoOpListener(final TermSearchFrame target) {
		// target is never assigned and stays null. Every motion event falls to
		// MouseMotionAdapter's empty methods.
		super();
	}
}
