package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A nyíl gomb billentyűi: Le, Szóköz vagy Enter nyitja/zárja a listát, az
 * Escape bezárja.
 */
final class NavigationKeyAdapter extends KeyAdapter {

	private final EditableCombobox owner;

	NavigationKeyAdapter(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_SPACE || key == KeyEvent.VK_ENTER) {
			owner.togglePopup();
			e.consume();
		} else {
			owner.handleKey(e);
		}
	}
}
