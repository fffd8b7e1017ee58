/*
 * Runs a forward search again when the whole-word box is clicked, so the changed option takes
 * effect at once; an empty query does nothing.
 */
package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WholeWordClickListener extends MouseAdapter {
	
	private SearchPanel owner;
	
	WholeWordClickListener(SearchPanel owner) {
		this.owner = owner;
	}
    public final void mouseClicked(MouseEvent e) {
        String text = owner.searchField.getText();
        if (text != null && text.length() > 0) {
            owner.search(true);
        }
    }
}
