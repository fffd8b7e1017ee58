package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <p>A listener a focus jelző eseményét továbbadja a <code>target.showGermanTooltip()</code> metódusnak.</p>
 */
final class GermanFocusListener extends FocusAdapter {
	/** A listener tulajdonosa. */
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdonos-komponense.
	 */
	GermanFocusListener(final TermSearchFrame target) {
		super();
		this.target = target;
	}


	/**
	 * <p>A listener a focus jelző eseményét továbbadja a <code>target.showGermanTooltip()</code> metódusnak.</p>
	 * @param evt Az esemény, amit továbbadanunk kell.
	 */
	public final void focusGained(final FocusEvent evt) {
		// Only focus gains are forwarded, including temporary ones, since the event is not
		// inspected. Focus loss keeps the empty inherited handler.
		this.target.showGermanTooltip();
	}
}
