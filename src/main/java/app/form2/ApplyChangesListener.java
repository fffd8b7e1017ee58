/*
 * Forwards each action event to the owning FormEditorPanel's applyChanges and does not use the
 * event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyChangesListener implements ActionListener {
	private FormEditorPanel owner;
	
	ApplyChangesListener(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.applyChanges();
	}
}
