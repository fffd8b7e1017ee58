package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on an entry of the canvas's option list stores the entry in the edited element and
 * closes the list.
 */
final class ActivateOnClickListener extends MouseAdapter {
	private FormCanvas canvas;

	ActivateOnClickListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		canvas.applyDropdownSelection();
		FormCanvas.hidePane(canvas.dropdownScroll);
	}
}
