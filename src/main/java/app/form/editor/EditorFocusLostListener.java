package app.form.editor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Closes the canvas's option list when the list loses the focus without a choice.
 */
final class EditorFocusLostListener extends FocusAdapter {
	private FormCanvas canvas;

	EditorFocusLostListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void focusLost(FocusEvent e) {
		FormCanvas.hidePane(canvas.dropdownScroll);
	}
}
