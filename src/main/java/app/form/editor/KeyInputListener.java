package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys go to the paragraph editor while it holds an element; otherwise the arrow keys move or
 * resize the selected elements.
 */
final class KeyInputListener extends KeyAdapter {
	private FormCanvas canvas;

	KeyInputListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (canvas.selection.isMarked()) {
			canvas.selection.onKeyPressed(e);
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
