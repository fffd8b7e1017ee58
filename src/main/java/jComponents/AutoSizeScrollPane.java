/*
 * Scroll pane that holds the item panel of ScrollPopupMenu and sizes itself from that panel, so
 * the popup grows with its items instead of keeping a fixed size.
 */
package jComponents;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

final class AutoSizeScrollPane extends JScrollPane {
	private ScrollPopupMenu menu;
	AutoSizeScrollPane(ScrollPopupMenu upperpanel) {
		super();
	}
	// follows the view's size on each axis whose scroll bar is not always shown
	public final Dimension getPreferredSize() {
		Dimension size, size2;
		size = super.getPreferredSize();
		// A preferred size set explicitly is returned as is and the view is not consulted.
		if (isPreferredSizeSet())
			return size;
		// Needs a view in the viewport; ScrollPopupMenu installs its item panel as the view right
		// after creating this pane.
		size2 = getViewport().getView().getPreferredSize();
		if (getHorizontalScrollBarPolicy() != ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)
			size.width = size2.width;
		if (getVerticalScrollBarPolicy() != ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS)
			size.height = size2.height;
		return size;
	}
}
