package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the lookup window for the tax type field when fired.
 */
final class TaxTypeLookupListener implements ActionListener {
	private SearchFrame2 f;

	TaxTypeLookupListener(SearchFrame2 f2) { f = f2; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		f.openLookupWindow(f.taxTypeField);
	}
}
