/*
 * Records a SelectionComboBox's selection when its popup opens and, when the popup closes, commits
 * the choice if it changed.
 */
package jComponents;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ComboPopupListener implements PopupMenuListener {

		private SelectionComboBox owner;

		ComboPopupListener(SelectionComboBox owner) {
			this.owner = owner;
		}

		@Override
		public final void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
			this.owner.selectionBeforePopup = this.owner.getSelectedItem();
		}

		
		@Override
		public final void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
			if (!this.owner.autoSelect) {
				return;
			}

			// True when nothing was selected before or the selection differs; e.g. A to B commits
			// and A to A does not. Committing also marks the combo as confirmed.
			final boolean equals = this.owner.selectionBeforePopup == null || !this.owner.selectionBeforePopup.equals(this.owner.getSelectedItem());
			if ( equals ) {
				this.owner.confirmed = true;
				this.owner.commitSelection((SelectionComboBox) evt.getSource());
			}
		}

		@Override
		public final void popupMenuCanceled(PopupMenuEvent evt) {}
	}
