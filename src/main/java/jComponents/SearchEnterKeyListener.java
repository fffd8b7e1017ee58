/*
 * Key listener on the search button: releasing Enter while the button is enabled fires the search
 * field's action listeners, the same path as a click.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchEnterKeyListener extends KeyAdapter {
	
	private SearchComboBox owner;
	
	SearchEnterKeyListener(SearchComboBox outer) {
		owner = outer;
	}
	
	@Override
    public final void keyReleased(KeyEvent event) {
		if (owner.searchButton.isEnabled()
				&& event.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.searchField.fireActionPerformed();
		}
    }

}
