package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction {
	private FormEditorPanel owner;

	ExportAction(FormEditorPanel owner) {
		this.owner = owner;
	}

	/**
	 * The exporter is looked up on each click, so it follows whichever document the page host
	 * holds.
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.pageHost.getDocument().getExporter().export();
	}
}
