package app.widget;

/**
 * A betűkészletek háttérben történő betöltésének szinkronizálása.
 */
public class FontLoadGate {
	/** A szálstátusz.*/
	private static boolean loaded = false;

	/**
	 * Szinkronizált getter.
	 *
	 * @return  a loaded
	 */
	private static synchronized boolean isLoaded() {
		return loaded;
	}

	/**
	 * Szinkronizált setter, mindig betöltöttre állít.
	 *
	 * @param   loaded  nem használt
	 */
	public static synchronized void setLoaded(boolean loaded) {
		FontLoadGate.loaded = true;
	}

	/**
	 * Statikus indító metódus.
	 */
	public static void loadFontsAsync() {
		if (!isLoaded()) {
			FontLoader fontLoader = new FontLoader();
			fontLoader.start();
		}
	}

	/**
	 * Szinkronizálási pont.
	 */
	public static synchronized void awaitFonts() {
		if (!isLoaded()) {
			try {
				// The check and the wait hold the same class lock that FontLoader notifies under,
				// so a notify cannot slip in between them. wait releases the lock meanwhile.
				FontLoadGate.class.wait();

			} catch (InterruptedException exc) {
				// After an interrupt the method returns even though loading may not have finished.
				exc.printStackTrace();
			}
		}
	}

}
