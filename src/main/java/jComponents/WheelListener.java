/*
 * Resets the application's tooltip manager each time the mouse wheel turns over the popup's scroll
 * pane.
 */
package jComponents;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import app.log.AppUtils;

final class WheelListener implements MouseWheelListener {
	private ScrollPopupMenu menu;
	WheelListener(ScrollPopupMenu upperpanel) {
	}
	public final void mouseWheelMoved(MouseWheelEvent event) {
		AppUtils.resetTooltipManager();
	}
}
