/*
 * Wraps another LayoutStyle and changes the spacing for the print dialog's layout. Any preferred
 * gap that touches the navigation bar or the button panel becomes 0. Container gaps for the
 * copies, columns, page range, margin and settings controls become 5 pixels. Every other query
 * goes to the wrapped style. setOwner must be called before layout runs, because both overrides
 * read components from the dialog.
 */
package app.ui2;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutStyle;

public final class GapLayoutStyle extends LayoutStyle {
	private PrintDialog dialog;
	private LayoutStyle base;

	/**
	 * 0 pixel.
	 */
	private static int zero = 0;

	/**
	 * 5 pixels.
	 */
	private static int compact = 5;

	public GapLayoutStyle(final LayoutStyle style) {
		base = style;
	}

	public final void setOwner(final PrintDialog owner) {
		dialog = owner;
	}

	@Override
	public final int getPreferredGap(final JComponent firstComp, final JComponent otherComp,
			final ComponentPlacement loc, final int type, final Container cont) {
		// A navigációs sáv és a gombpanel mellett nincs térköz.
		if (otherComp != dialog.navigationBar && firstComp != dialog.navigationBar && firstComp != dialog.buttonPanel
				&& otherComp != dialog.buttonPanel) {
			return base.getPreferredGap(firstComp, otherComp, loc, type, cont);
		} else {
			return zero;
		}
	}

	@Override
	public final int getContainerGap(final JComponent comp, final int axis, final Container parent) {
		// Both branches return the same compact gap; they differ only in which dialog components
		// they match.
		if (comp == dialog.copiesLabel || comp == dialog.copiesField || comp == dialog.columnsLabel) {
			return compact;
		} else if (comp == dialog.pagesButton || comp == dialog.pageRangeField || comp == dialog.narrowMarginCheck
				|| comp == dialog.saveSettingsButton || comp == dialog.loadSettingsButton) {
			return compact;
		} else {
			return base.getContainerGap(comp, axis, parent);
		}
	}
}
