/*
 * Forwards each action event to the owning FormEditorPanel's askGridDistance and does not use the
 * event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecalcListener implements ActionListener {
	private FormEditorPanel owner;
	
	RecalcListener(FormEditorPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.askGridDistance();
	}
}
