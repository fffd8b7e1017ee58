package app.form.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the canvas's option list takes the marked entry, Escape closes the list without a
 * choice.
 */
final class EnterKeyListener extends KeyAdapter {
	private FormCanvas canvas;

	EnterKeyListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			canvas.applyDropdownSelection();
			FormCanvas.hidePane(canvas.dropdownScroll);
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			FormCanvas.hidePane(canvas.dropdownScroll);
		}
	}
}
