/*
 * Action that calls the owning FormEditorPanel's jumpPage with +1, cast to short, each time it
 * fires.
 */
package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextPageAction extends AbstractAction {
	private FormEditorPanel owner;
	
	NextPageAction(FormEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.jumpPage((short) (+1));
	}
}
