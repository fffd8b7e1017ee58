/*
 * Tracks key state in the editor: a press clears keyUp, and a release sets it and marks the combo
 * as edited, whatever the key was.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditableComboKeyListener extends KeyAdapter {
	private EditableComboBox owner;

	EditableComboKeyListener(EditableComboBox owner) {
		this.owner = owner;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		this.owner.keyUp = false;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		this.owner.keyUp = true;
		this.owner.edited = true;
		this.owner.updateHighlights();
	}
}
