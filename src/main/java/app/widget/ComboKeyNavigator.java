/*
 * Handles the up and down arrow keys on a combo box. It opens the popup if it is closed, moves the
 * selection one item with wrap-around, and consumes the key.
 */
package app.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Keyboard arrow navigation.
 */
final class ComboKeyNavigator extends KeyAdapter {
	/**
	 * Az összetett lista.
	 */
	private JComboBox combo;

	/**
	 * Összetett lista navigátor.
	 *
	 * @param  comboBox  az összetett lista
	 */
	 ComboKeyNavigator(JComboBox comboBox) {
		super();
		this.combo = comboBox;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		JList list = null;

		switch (event.getKeyCode()) {
			// One item up.
			case KeyEvent.VK_UP: {
				if (!combo.isPopupVisible()) {
					combo.showPopup();
				}

				// Relies on the combo's first accessible child being a BasicComboPopup; any other
				// popup type makes this cast fail.
				list = ((BasicComboPopup) combo
						.getAccessibleContext()
						.getAccessibleChild(0)).getList();
				final int size = list.getModel().getSize();
				if (size > 0) {
					// Adding size keeps the operand non-negative before the modulo. With 5 items,
					// index 0 wraps to (5+0-1)%5 = 4, and no selection (-1) gives 3.
					combo.setSelectedIndex(
							(size + list.getSelectedIndex() - 1) % size);
				}
				event.consume();
				break;
			}
			// One item down.
			case KeyEvent.VK_DOWN: {
				if (!combo.isPopupVisible()) {
					combo.showPopup();

				}

				list = ((BasicComboPopup) combo
						.getAccessibleContext()
						.getAccessibleChild(0)).getList();
				final int size = list.getModel().getSize();
				if (size > 0) {
					combo.setSelectedIndex(
							(size + list.getSelectedIndex() + 1) % size);
				}
				event.consume();
				break;
			}
			default:
		}
	}
}
