package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A felugró menü billentyűit a kombóhoz továbbítja (Escape: bezárás).
 */
final class KeyReleaseDelegate extends KeyAdapter {

	private final EditableCombobox owner;

	KeyReleaseDelegate(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		owner.handleKey(e);
	}
}
