package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <p>ItemListener aktuális elemfigyelésére szolgál.</p>
 */
final class HungarianItemListener implements ItemListener {

	// A listener tulajdonosa.
	private TermSearchFrame target;


	/**
	 * <p>Konstruktor.</p>
	 * @param target A listener tulajdoons, amit konstruálunk.
	 */
	HungarianItemListener(final TermSearchFrame target) {
		super();
		this.target = target;
	}


	/**
	 * <p>A szsinkronizáló metodus meghívására szolgál.</p>
	 * @param evt A esemény, amelyet kaptunk az interfésztől.
	 */
	public final void itemStateChanged(final ItemEvent evt) {
		// The state change is not checked, so both deselection and selection events trigger this
		// call. One switch can therefore call it twice.
		this.target.showHungarianTooltipOnFocus();
	}
}
