package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands presses, releases and clicks on the canvas to its handlers.
 */
final class MousePressListener extends MouseAdapter {
	private FormCanvas canvas;

	MousePressListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		canvas.onMousePressed(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		canvas.releaseMouse(e);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		canvas.handleMousePress(e);
	}
}
