/*
 * Swing action that closes the search frame's lookup window when it is performed.
 */
package app.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OwnerActionBinding extends AbstractAction {
	private SearchFrame2 owner;

	OwnerActionBinding(SearchFrame2 owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent aevent) {
		owner.closeLookupWindow();
	}
}
