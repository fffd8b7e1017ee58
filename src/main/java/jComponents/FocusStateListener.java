/*
 * Passes focus gain and loss straight to the owner's setFocused as true and false; the listener
 * keeps no state, so the owner holds the only copy.
 */
package jComponents;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * A nyíl gomb fókusza a keretek fókuszjelzését kapcsolja.
 */
final class FocusStateListener implements FocusListener {

	private final EditableCombobox owner;

	FocusStateListener(EditableCombobox owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		owner.setFocused(true);
	}

	@Override
	public final void focusLost(FocusEvent e) {
		owner.setFocused(false);
	}
}
