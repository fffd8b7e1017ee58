package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.form.FormElement;

/**
 * Attachment menu of the canvas: Loads a file into the element (menu item "Új állomány betöltése...").
 */
final class PageSelectListener implements ActionListener {
	private FormCanvas canvas;
	private FormElement element;

	PageSelectListener(FormCanvas canvas, FormElement element) {
		this.canvas = canvas;
		this.element = element;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		canvas.attachFile(element);
	}
}
