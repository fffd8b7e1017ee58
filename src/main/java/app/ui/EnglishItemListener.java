package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <p>ItemListener az aktuális elemfigyelésére szolgál.</p>
 */
final class EnglishItemListener implements ItemListener {
	/** A listener tulajdonosa. */
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdonosa, amit konstruálunk.
	 */
	EnglishItemListener(final TermSearchFrame target) {
		super();
		this.target = target;
	}


	/**
	 * <p>A szsinkronizáló metodus meghívására szolgál.</p>
	 * @param evt A esemény, amelyet kaptunk az interfésztől.
	 */
	public final void itemStateChanged(final ItemEvent evt) {
		// Both deselection and selection events reach this call because the state change is not
		// checked. A single switch may run it twice.
		this.target.showEnglishTooltipOnFocus();
	}
}
