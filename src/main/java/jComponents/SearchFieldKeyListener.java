/*
 * Releasing Down in an enabled, ready field that is empty or holds the saved text, and whose
 * isActive is false, loads recent and favourite suggestions.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchFieldKeyListener extends KeyAdapter {
	
	private SearchComboBox owner;
	
	SearchFieldKeyListener(SearchComboBox outer) {
		owner = outer;
	}
	
	@Override
	public final void keyReleased(KeyEvent event) {
		if (owner.searchField.isEnabled()
				&& owner.searchField.isReady()
				&& (event.getKeyCode() == KeyEvent.VK_DOWN)
				&& owner.isTextEmptyOrSaved()
				&& !owner.searchField.isActive()) {
			owner.loadSuggestions();
		}
    }

}
