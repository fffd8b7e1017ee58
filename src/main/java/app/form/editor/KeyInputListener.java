package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * In fill mode Tab and Shift+Tab step to the next or previous field in fill order. Other keys go
 * to the paragraph editor while it holds an element. Otherwise, in design mode, Ctrl+C,
 * Ctrl+X and Ctrl+V copy, cut and paste the selected elements and Delete removes them; the arrow
 * keys move or resize the selected elements.
 */
final class KeyInputListener extends KeyAdapter {
	private FormCanvas canvas;

	KeyInputListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_TAB && !canvas.host.getEditor().isDesignMode()) {
			// The fill order list exists once a form has been read.
			if (canvas.getCandidates() != null) {
				canvas.selectAdjacent(!e.isShiftDown());
			}
			e.consume();
			return;
		}
		if (canvas.selection.isMarked()) {
			canvas.selection.onKeyPressed(e);
			return;
		}
		boolean design = canvas.host.getEditor().isDesignMode();
		if (design && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
			canvas.copy();
		} else if (design && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_X) {
			canvas.cut();
			canvas.host.getEditor().setModified(true);
		} else if (design && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) {
			canvas.paste();
			canvas.host.getEditor().setModified(true);
		} else if (design && e.getKeyCode() == KeyEvent.VK_DELETE) {
			canvas.delete();
			canvas.host.getEditor().setModified(true);
		} else {
			canvas.handleKey(e);
		}
	}

	@Override
	public final void keyTyped(KeyEvent e) {
		if (canvas.selection.isMarked()) {
			canvas.selection.onKeyPressed(e);
		}
	}
}
