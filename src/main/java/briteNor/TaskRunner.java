/*
 * Being an AbstractAction, it can be bound to a key. Each call simply forwards to dismiss on the
 * registration dialog it was given.
 */
package briteNor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC a regisztrációs ablakban: mentés nélkül bezárja.
 */
final class TaskRunner extends AbstractAction {
	private DlgOfflineRegistration dialog;

	TaskRunner(DlgOfflineRegistration dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.dismiss();
	}
}
