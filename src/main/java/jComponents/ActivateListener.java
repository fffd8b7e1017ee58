/*
 * Relays each action event to the owning CommentComboBox's activateSelected, ignoring the event
 * itself; the combo decides what gets opened.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A kommentár-kombó választásakor megnyitja a kiválasztott kommentárt.
 */
final class ActivateListener implements ActionListener {

	private final CommentComboBox owner;

	ActivateListener(CommentComboBox owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.activateSelected();
	}
}
