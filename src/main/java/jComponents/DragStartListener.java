/*
 * Begins and ends a drag-to-scroll gesture on the print preview. A press records the start point
 * in pagePanel coordinates. A release restores the default cursor and clears dragEnd, so
 * ScrollDragListener starts again from the next press point.
 */
package jComponents;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DragStartListener extends MouseAdapter {

	private PrintPreviewPanel panel;

	DragStartListener(PrintPreviewPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mousePressed(MouseEvent e) {
		panel.focusDefaultButton();
		panel.dragStart = panel.pagePanel.getMousePosition();
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		panel.pagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		panel.dragEnd = null;				
	}
}
