package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>A listener az érkezett tevékenység eseményét továbbadja a <code>target.syncFromFrench()</code> metódusnak.</p>
 */
final class FrenchActionListener implements ActionListener {
	/** A listener tulajdonosa. */
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdonos-komponense.
	 */
	FrenchActionListener(final TermSearchFrame target) {
		super();
		this.target = target;
	}


	/**
	 * <p>A listener az érkezett tevékenység eseményét továbbadja a <code>target.syncFromFrench()</code> metódusnak.</p>
	 * @param evt Az változásadatokat szállító esemény.
	 */
	public final void actionPerformed(final ActionEvent evt) {
		// The event is ignored, so every source that registers this listener triggers the same
		// sync call, whatever the command or modifiers.
		this.target.syncFromFrench();
	}
}
