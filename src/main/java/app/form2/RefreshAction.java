/*
 * Action that calls the owning FormEditorPanel's refresh each time it fires, ignoring the event.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
	private FormEditorPanel owner;
	
	RefreshAction(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.refresh();
	}
}
