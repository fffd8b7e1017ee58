/*
 * Lets Enter on a menu item select it like a click, passing the item's text to the combo box and
 * then closing that combo box's popup menu.
 */
package jComponents;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

final class MenuItemKeyListener extends KeyAdapter {

    private JMenuItem item;
    private SearchComboBox menu;

    MenuItemKeyListener(SearchComboBox comboBox, JMenuItem item) {
        this.menu = comboBox;
        this.item = item;
    }

    @Override
	public final void keyReleased(KeyEvent e) {
		// ha az entert engedtük fel a gombon
		if (KeyEvent.VK_ENTER == e.getKeyCode()) {
			this.menu.selectAndNotify(this.item.getText());
			// The popup is closed only after the selection has been passed on.
			this.menu.popupMenu.setVisible(false);
		}
	}
}
