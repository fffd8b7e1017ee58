/*
 * When Enter is released, asks the owning SelectionComboBox to commit, passing along the combo
 * that raised the event.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComboEnterKeyListener extends KeyAdapter {private SelectionComboBox owner;
		ComboEnterKeyListener(SelectionComboBox owner) {
			this.owner = owner;
		}

		@Override
		public final void keyReleased(KeyEvent e) {
			if (KeyEvent.VK_ENTER == e.getKeyCode()) {
				this.owner.commitSelection((SelectionComboBox) e.getSource());
			}
		}
	}
