/*
 * Selects the print dialog's pagesButton whenever the watched component gains focus; losing focus
 * does nothing, so the selection stays until it is changed elsewhere.
 */
package app.ui2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusGainListener implements FocusListener {
	private PrintDialog owner;

	FocusGainListener(PrintDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void focusLost(final FocusEvent fe) {
	}

	@Override
	public final void focusGained(final FocusEvent fe) {
		owner.pagesButton.setSelected(true);
	}
}
