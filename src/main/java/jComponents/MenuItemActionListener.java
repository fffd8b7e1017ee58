/*
 * Turns a click on a popup item into fireItemSelected with the index the item had when added;
 * separators count toward that index.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuItemActionListener implements ActionListener {

	private LinkPopupMenu menu;
	private int index;
	
	MenuItemActionListener(LinkPopupMenu menu, int index) {
		this.menu = menu;
		this.index = index;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		menu.fireItemSelected(index);
		
	}
}
