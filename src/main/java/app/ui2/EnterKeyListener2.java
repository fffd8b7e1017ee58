/*
 * On any key press while the number selector popup is closed, clicks the refine button if it is
 * enabled, otherwise the new search button.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener2 extends KeyAdapter {

	private SearchFrame searchFrame;
	
	EnterKeyListener2(SearchFrame searchFrame) {
		this.searchFrame = searchFrame;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
    	if (!searchFrame.numberSelector.isPopupVisible()) {
            if (searchFrame.refineButton.isEnabled()) {
                searchFrame.refineButton.doClick();
            } else {
                searchFrame.newSearchButton.doClick();
            }
        }
    }
}
