package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * A felugró jelölőlistán az Enter az OK gombot nyomja meg, az Escape bezárja
 * a listát.
 */
final class EnterClickKeyListener extends KeyAdapter {

	private final EditableCombobox owner;

	private final JButton okButton;

	EnterClickKeyListener(EditableCombobox owner, JButton okButton) {
		this.owner = owner;
		this.okButton = okButton;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			okButton.doClick();
			e.consume();
		} else {
			owner.handleKey(e);
		}
	}
}
