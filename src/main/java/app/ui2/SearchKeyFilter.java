/*
 * Key filter for the search window's field. A typed key passes only if AppUtils accepts it as an
 * integer, or, when the number filter is numeric, as a Roman letter. Enter starts a refresh.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.log.AppUtils;

final class SearchKeyFilter extends KeyAdapter {

	private SearchFrame4 window;

	SearchKeyFilter(SearchFrame4 window) {
		super();
		this.window = window;
	}

	@Override
	public final void keyTyped(KeyEvent evt) {
		char c = evt.getKeyChar();
		String s = "" + c;
		// The character is upper-cased before the integer test, and an accepted key is written
		// back in upper case.
		if (AppUtils.isInteger(s = s.toUpperCase()) || (window.numberFilter.isNumeric() && AppUtils.isRomanLetter(c))) {
			evt.setKeyChar(s.charAt(0));
		} else {
			// A rejected key has its character replaced with char 0 rather than being consumed.
			evt.setKeyChar((char) 0);
			return;
		}
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
			window.startRefresh();
		}
	}

}
