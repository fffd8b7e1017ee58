package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Mégsem gomb: változás esetén rákérdez az elvetésre, majd bezár.
 */
final class CancelNoteAction implements ActionListener {
	private NoteDialog dialog;

	CancelNoteAction(NoteDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.confirmClose();
	}
}
