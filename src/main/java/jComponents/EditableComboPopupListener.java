/*
 * Takes a snapshot of the editor text when an EditableComboBox popup opens and, when it closes,
 * commits if the text changed.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class EditableComboPopupListener implements PopupMenuListener {
	private EditableComboBox owner;

	EditableComboPopupListener(EditableComboBox owner) {
		this.owner = owner;
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent e) {}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		this.owner.textBeforePopup = this.owner.getUserText();
	}

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		if (this.owner.textBeforePopup.equals(this.owner.getUserText()))
			return;

		// addTypedItem runs whenever the text changed; a commit then needs both a true result from
		// it and no key still held down.
		if ( (this.owner.addTypedItem()) && (this.owner.keyUp) ) {

			if (!this.owner.edited) {
				this.owner.edited = true;
				this.owner.updateHighlights();
			}


			this.owner.commitSelection(this.owner.getEditor().getEditorComponent());
		
		}
	}
}
