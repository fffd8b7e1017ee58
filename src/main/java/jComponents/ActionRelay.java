package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az OK gomb: bezárja a listát; a bezáráskor a PopupListener alkalmazza a
 * jelöléseket.
 */
final class ActionRelay implements ActionListener {

	private final EditableCombobox owner;

	ActionRelay(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.hidePopup();
	}
}
