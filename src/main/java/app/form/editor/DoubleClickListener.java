package app.form.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on an entry of the suggestion list writes it into the element the list was opened
 * for.
 */
final class DoubleClickListener extends MouseAdapter {
	private FormCanvas canvas;

	DoubleClickListener(FormCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			canvas.applySuggestion();
			canvas.showSuggestions(null, "");
		}
	}
}
