/*
 * Hides the combo box's tooltip while its list is open; when the list closes it selects the first
 * entry and restores the tooltip text.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupTooltipListener implements PopupMenuListener {
	
	private CommentComboBox combo;
	
	PopupTooltipListener(CommentComboBox combo) {
		this.combo = combo;
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {
	}

	@Override
	public final void popupMenuWillBecomeInvisible(
	PopupMenuEvent e) {
		combo.setSelectedIndex(0);
		combo.setToolTipText("Kommentárok gyorsindítása");
	}

	@Override
	public final void popupMenuWillBecomeVisible(
	PopupMenuEvent e) {
		combo.setToolTipText(null);
	}
}
