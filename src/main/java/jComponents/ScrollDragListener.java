/*
 * Scrolls the print preview by dragging: each drag event moves both scroll bars against the
 * pointer's offset from dragEnd, which starts at the dragStart recorded by DragStartListener.
 */
package jComponents;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ScrollDragListener extends MouseMotionAdapter {

	private PrintPreviewPanel panel;

	ScrollDragListener(PrintPreviewPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseDragged(MouseEvent e) {
		if (panel.dragEnd == null) {
			panel.dragEnd = panel.dragStart;				
		}
		panel.pagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// With dragEnd at x 100 and the pointer at 110, the horizontal bar moves back by 10, so
		// the content moves with the pointer.
		panel.scrollPane.getHorizontalScrollBar().setValue(
		(int) (panel.scrollPane.getHorizontalScrollBar().
			getValue() - (e.getX() - panel.dragEnd.getX()))
		);
		panel.scrollPane.getVerticalScrollBar().setValue(
		(int) (panel.scrollPane.getVerticalScrollBar().
			getValue() - (e.getY() - panel.dragEnd.getY()))
		);
	}
}
