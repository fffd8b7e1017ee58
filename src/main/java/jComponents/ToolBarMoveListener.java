/*
 * Each ancestor-move event of a toolbar is handed to WrappingToolBarPanel.relocateBar, which
 * places the bar. Being added to or removed from a parent causes no relocation.
 */
package jComponents;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Egy gombsáv áthelyezésekor (húzás után) az egér helye szerint rendezi el.
 */
final class ToolBarMoveListener implements AncestorListener {

	private final WrappingToolBarPanel owner;

	ToolBarMoveListener(WrappingToolBarPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void ancestorMoved(AncestorEvent event) {
		// The whole event is passed on unchanged.
		owner.relocateBar(event);
	}

	@Override
	public final void ancestorAdded(AncestorEvent event) {
	}

	@Override
	public final void ancestorRemoved(AncestorEvent event) {
	}
}
