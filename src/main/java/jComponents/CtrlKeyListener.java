/*
 * Sets the owning pane's ctrlPressed flag when Control goes down. It never clears the flag;
 * HyperlinkHandler and ModifierMouseListener reset it.
 */
package jComponents;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Kezeli a CTRL gombot.
 */
final class CtrlKeyListener implements KeyListener {

	private LinkEditorPane owner;

	CtrlKeyListener(LinkEditorPane owner) {
		this.owner = owner;
	}

	@Override
	public final void keyTyped(KeyEvent e) {
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
			owner.ctrlPressed = true;
	}

}
