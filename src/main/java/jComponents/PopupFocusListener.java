/*
 * Hides the owning list's context menu when that menu loses focus, then revalidates the list so
 * its layout is redone.
 */
package jComponents;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class PopupFocusListener extends FocusAdapter {

	/**
	 * Creates a new instance of PopupFocusListener
	 */
	PopupFocusListener(ResultList owner) {
		this.owner = owner;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		this.owner.contextMenu.setVisible(false);
		this.owner.revalidate();
	}
	
	private ResultList owner;
}
