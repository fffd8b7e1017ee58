package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az "Egyik sem" gomb: minden (látható) jelölést töröl, és bezárja a listát.
 */
final class ResetActionListener implements ActionListener {

	private final EditableCombobox owner;

	ResetActionListener(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.listModel.uncheckAll();
		owner.list.updateUI();
		owner.hidePopup();
	}
}
