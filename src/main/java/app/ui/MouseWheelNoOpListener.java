package app.ui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * <p>Az egérgörgő mozgatásához kötődő definiált, de nem implementált ktaki metódus.</p>
 */
final class MouseWheelNoOpListener implements MouseWheelListener {

	/** Listenere a <code>TermSearchFrame</code>-nek. */
	@SuppressWarnings("unused")
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdonosa.
	 */
	private MouseWheelNoOpListener(final TermSearchFrame target) {
		// target is never assigned and stays null. Because AWT delivers wheel events to this
		// component while the listener is registered, they do not reach an enclosing scroll pane.
		super();
	}


	/**
	 * <p>Az egérgörgő mozgatására implementált de nem definiált, semmit nem csináló metódus.</p>
	 * @param evt Egérgörgő mozgatási esemény.
	 */
	public final void mouseWheelMoved(final MouseWheelEvent evt) {
	}
}
