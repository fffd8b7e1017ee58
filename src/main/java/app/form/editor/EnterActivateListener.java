package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the suggestion list writes the marked entry into the element the list was opened for.
 */
final class EnterActivateListener extends KeyAdapter {
	private FormCanvas canvas;

	EnterActivateListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			canvas.applySuggestion();
			canvas.showSuggestions(null, "");
		}
	}
}
