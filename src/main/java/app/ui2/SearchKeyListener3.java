/*
 * Forwards navigation keys from the search bar to the result list controller. This happens only
 * while the controller is enabled and the suggestion popup is closed.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener3 extends KeyAdapter {

	private SearchFrame4 window;

	SearchKeyListener3(SearchFrame4 window) {
		super();
		this.window = window;
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		int key = evt.getKeyCode();
		if (window.listController.isEnabled() && !window.searchBar.isPopupVisible()) {
			switch (key) {
				case KeyEvent.VK_ENTER:
					// Enter reaches the list only in saved mode, or when the trimmed bar text
					// equals currentText; for example, "tax " matches "tax".
					if (window.isSavedMode() || ((window.currentText != null) && window.currentText.equals(window.searchBar.getSearchText().trim()))) {
						window.listController.forwardKey(evt, false);
					}
					break;
				// Tab and the arrow keys always go to the list through the one-argument
				// forwardKey.
				case KeyEvent.VK_TAB:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_KP_UP:
				case KeyEvent.VK_KP_DOWN:
					window.listController.forwardKey(evt);
					break;
				default:
					break;
			}
		}
	}

}
