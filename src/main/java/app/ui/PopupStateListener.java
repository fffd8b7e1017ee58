/*
 * Responds to the year field's popup. Closing it schedules a search, and cancelling it does
 * nothing.
 */
package app.ui;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Figyelőosztály az év mező legördülő listájának változásaihoz.
 */

final class PopupStateListener implements PopupMenuListener {
	private JumpToLawFrame dialog;
	PopupStateListener(JumpToLawFrame dialog) { this.dialog = dialog; }
	
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) { dialog.scheduleSearch(); }
    public final void popupMenuCanceled(PopupMenuEvent e) {}

    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    	// When the popup opens, the year selection is cleared first, then the result is updated by
    	// serial, and last the field's filter is refreshed, in that order.
    	dialog.yearField.setSelectedItem(null);
        dialog.updateResultBySerial();
        dialog.yearField.refreshFilter();
    }
}
