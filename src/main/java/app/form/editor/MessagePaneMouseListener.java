/*
 * Handles mouse events for the collapsed MessagePane. Entering restores it, and leaving collapses
 * it again. A click clears both flags, which pins the pane open so later enters and exits do
 * nothing.
 */
package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MessagePaneMouseListener extends MouseAdapter {
	private MessagePane pane;

	MessagePaneMouseListener(MessagePane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		pane.collapsed = false;
		pane.expanded = false;
		pane.setToolTipText("");
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		if (pane.collapsed) {
			pane.restore();
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		if (pane.collapsed && !pane.expanded) {
			pane.collapse();
		}
	}
}
