/*
 * Scrolls the popup back to its top-left corner each time it opens, and clears the item highlight
 * when the popup is cancelled.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupResetListener implements PopupMenuListener {
	private ScrollPopupMenu menu;
	PopupResetListener(ScrollPopupMenu upperpanel) {
		this.menu = upperpanel;
	}
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Runs before the popup is shown, so it opens at the first item rather than at the
		// position it was last scrolled to.
		menu.scrollPane.getVerticalScrollBar().setValue(0);
		menu.scrollPane.getHorizontalScrollBar().setValue(0);
	}
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
	public final void popupMenuCanceled(PopupMenuEvent e) {
		menu.setSelected(null);
	}
}
