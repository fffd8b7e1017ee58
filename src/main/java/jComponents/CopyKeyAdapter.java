package jComponents;

import app.log.AppSettings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CopyKeyAdapter extends KeyAdapter {
	private ResultList owner;

	CopyKeyAdapter(ResultList owner) {
		this.owner = owner;
	}

	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_C) {
			// COMMAND ON MAC, CONTROL ELSEWHERE.
			if (AppSettings.isMac ? e.isMetaDown() : e.isControlDown()) {
				// CONSUMED SO THE LIST'S OWN KEY HANDLING DOES NOT ALSO ACT ON IT.
				e.consume();
				owner.copyItem.doClick();
			}
		}
	}

	/**
	 * EVERY RELEASE IS FORWARDED, THE COPY SHORTCUT INCLUDED.
	 */
	public final void keyReleased(KeyEvent e) {
		owner.handleKeyEvent(e);
	}
}
