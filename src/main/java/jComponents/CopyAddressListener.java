/*
 * Routes a menu action to the owning list's copyAddress, which puts the selected item's title on
 * the system clipboard.
 */
package jComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyAddressListener implements ActionListener {

	CopyAddressListener(ResultList owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.owner.copyAddress();
	}
	
	private ResultList owner;
}
