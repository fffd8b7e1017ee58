package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A szűkítő mező: minden billentyű után a lista a beírt szövegre szűr. Az
 * Enter bezárja (és így alkalmazza) a listát, az Escape bezárja.
 */
final class SuggestKeyListener extends KeyAdapter {

	private final EditableCombobox owner;

	SuggestKeyListener(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.hidePopup();
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			owner.handleKey(e);
			return;
		}
		String text = owner.filterField.getText();
		// A typed filter counts as a user filtering, which keeps every checked row pending.
		if (text.length() > 0) {
			owner.userFiltered = true;
		}
		owner.listModel.setFilter(text);
		owner.list.updateUI();
	}
}
