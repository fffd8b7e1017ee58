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
		// ENTER ACTS ON ITS PRESS IN THE LIST ITSELF (FORWARDED PRESSES ARE HANDLED BY THEIR SENDER).
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() == owner) {
			owner.handleKeyEvent(e);
		}
	}

	/**
	 * EVERY RELEASE BUT ENTER'S IS FORWARDED, THE COPY SHORTCUT INCLUDED: AN ENTER PRESSED ELSEWHERE
	 * (A SEARCH FIELD THAT MOVED THE FOCUS HERE) MUST NOT OPEN A HIT WHEN IT COMES UP.
	 */
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_ENTER) {
			owner.handleKeyEvent(e);
		}
	}
}
