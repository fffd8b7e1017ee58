/*
 * Opens the owner row's settings popup menu in response to an action and places it just below the
 * settings button.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuOpenListener implements ActionListener {

	/**
	 * Creates a new instance of MenuOpenListener
	 */
	 MenuOpenListener(SearchResultRow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The y position is the button's top plus its height. For example, a button at y 4 that is
		// 20 high puts the menu's top edge at 24.
		this.owner.settingsMenu.show(this.owner, this.owner.settingsButton.getX(
		        ) ,this.owner.settingsButton.getY() + this.owner.settingsButton.getHeight());
	}
	
	private SearchResultRow owner;
}
