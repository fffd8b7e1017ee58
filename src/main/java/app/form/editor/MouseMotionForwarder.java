package app.form.editor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Hands drags and moves over the canvas to its handlers.
 */
final class MouseMotionForwarder implements MouseMotionListener {
	private FormCanvas canvas;

	MouseMotionForwarder(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void mouseDragged(MouseEvent e) {
		canvas.onMouseDragged(e);
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		canvas.hoverAt(e);
	}
}
