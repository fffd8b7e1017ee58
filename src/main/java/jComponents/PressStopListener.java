package jComponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Egérlenyomás a nyíl gombon vagy a mezőn: engedélyezett kombónál nyitja
 * vagy zárja a listát.
 */
final class PressStopListener extends MouseAdapter {

	private final EditableCombobox owner;

	PressStopListener(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (owner.isEnabled() && !owner.editor.isEditable()) {
			owner.togglePopup();
		}
	}
}
