package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction {
	private FormEditorPanel owner;

	ExportAction(FormEditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * Exports the pages of the form to a PDF file.
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.exportPdf();
	}
}
