/*
 * On every mouse drag over the text pane, forces the caret's selection highlight to be visible.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SelectionDragAdapter extends MouseMotionAdapter
{
	private DocumentEditor dialog;
	SelectionDragAdapter(DocumentEditor dialog) { this.dialog = dialog; }
	
    public final void mouseDragged(MouseEvent event) {
    	dialog.textPane.getCaret().setSelectionVisible(true);
    }
}
