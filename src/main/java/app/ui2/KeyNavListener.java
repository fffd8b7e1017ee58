/*
 * Each press or release of the up or down arrow in the result area is mirrored by a Robot
 * injecting the matching page-up or page-down press or release, so injected presses and releases
 * stay paired; the arrow event itself is not consumed and other keys are ignored.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Turns the arrow keys into page up / page down key events.
final class KeyNavListener extends KeyAdapter {
	private PagedSearchFrame owner;

	KeyNavListener(PagedSearchFrame parent) {
		super();
		this.owner = parent;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			PagedSearchFrame.pressKey(KeyEvent.VK_PAGE_UP);
			break;
		case KeyEvent.VK_DOWN:
			PagedSearchFrame.pressKey(KeyEvent.VK_PAGE_DOWN);
			break;
		}
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_UP:
			PagedSearchFrame.releaseKey(KeyEvent.VK_PAGE_UP);
			break;
		case KeyEvent.VK_DOWN:
			PagedSearchFrame.releaseKey(KeyEvent.VK_PAGE_DOWN);
			break;
		}
	}
}
