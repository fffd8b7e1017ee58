package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Törlés gomb: rákérdezés után törli a megjegyzést.
 */
final class DeleteNoteAction implements ActionListener {
	private NoteDialog dialog;

	DeleteNoteAction(NoteDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.delete();
	}
}
