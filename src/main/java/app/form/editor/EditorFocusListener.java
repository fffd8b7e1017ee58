package app.form.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Repaints the canvas when it gains or loses the focus, so the selection marks follow the focus.
 */
final class EditorFocusListener implements FocusListener {
	private FormCanvas canvas;

	EditorFocusListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		canvas.repaint();
	}

	@Override
	public final void focusLost(FocusEvent e) {
		canvas.repaint();
	}
}
