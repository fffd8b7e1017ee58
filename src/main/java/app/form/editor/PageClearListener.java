package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.form.FormElement;

/**
 * Attachment menu of the canvas: Removes the file attached to the element.
 */
final class PageClearListener implements ActionListener {
	private FormCanvas canvas;
	private FormElement element;

	PageClearListener(FormCanvas canvas, FormElement element) {
		this.canvas = canvas;
		this.element = element;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		canvas.detachFile(element);
	}
}
