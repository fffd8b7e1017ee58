/*
 * Keeps an EditableComboBox's focus border in step with focus on its editor.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class EditableComboFocusListener extends FocusAdapter {
	private EditableComboBox owner;

	EditableComboFocusListener(EditableComboBox owner) {
		this.owner = owner;
	}


	@Override
	public final void focusGained(FocusEvent e) {
		// With no items, the popup is opened and closed at once, which runs the popup listeners,
		// and then focus is requested back for the editor component.
		if (this.owner.getItemList().isEmpty()) {
			this.owner.showPopup();
			this.owner.hidePopup();
			this.owner.getEditor().getEditorComponent().requestFocus();
		}
		this.owner.setFocused(true);
		this.owner.repaint();
	}

	@Override
	public final void focusLost(FocusEvent e){
		this.owner.setFocused(false);
	}
}
