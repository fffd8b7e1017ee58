package app.form.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.form.FormElement;

/**
 * Attachment menu of the canvas in design mode: "Elem jellemzői..." opens the properties dialog of
 * the element the menu was opened on.
 */
final class PointClickListener implements ActionListener {
	private FormCanvas canvas;
	private FormElement element;

	PointClickListener(FormCanvas canvas, FormElement element, float x, float y) {
		this.canvas = canvas;
		this.element = element;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		canvas.deselectAll();
		canvas.refreshAfterChange(element, false);
		canvas.editSelected();
	}
}
