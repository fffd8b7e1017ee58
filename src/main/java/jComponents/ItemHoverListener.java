/*
 * Highlights a popup item while the mouse is over it by making it the menu's selection, and clears
 * the selection when the mouse leaves.
 */
package jComponents;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ItemHoverListener extends MouseAdapter {
	private Component component;
	private ScrollPopupMenu menu;
	ItemHoverListener(ScrollPopupMenu scroll, Component component) {
		this.menu = scroll;
		this.component = component;
	}
	public final void mouseEntered(MouseEvent event) {
		menu.setSelected(component);
	}
	public final void mouseExited(MouseEvent event) {
		// Clears the selection outright and does not bring back any selection made earlier with
		// the keyboard.
		menu.setSelected(null);
	}
}
