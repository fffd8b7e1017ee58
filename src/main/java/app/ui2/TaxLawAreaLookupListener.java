package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the lookup window for the tax law area field when fired.
 */
final class TaxLawAreaLookupListener implements ActionListener {
	private SearchFrame2 f;

	TaxLawAreaLookupListener(SearchFrame2 f2) { f = f2; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		f.openLookupWindow(f.taxLawAreaField);
	}
}
