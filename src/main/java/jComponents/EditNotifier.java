/*
 * Key releases reach the owning field's textEdited unless they are navigation or commit keys.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A javaslatmező szerkesztéseit (nem navigációs billentyű felengedését)
 * jelzi a mezőnek.
 */
final class EditNotifier extends KeyAdapter {

	private final SearchSuggestField owner;

	EditNotifier(SearchSuggestField owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		// Up, Down, Enter, Escape and Tab only break, so they never trigger textEdited.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_ESCAPE:
		case KeyEvent.VK_TAB:
			break;
		default:
			owner.textEdited();
		}
	}
}
