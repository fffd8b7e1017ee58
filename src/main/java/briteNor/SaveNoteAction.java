package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Mentés gomb: elmenti (vagy létrehozza) a megjegyzést.
 */
final class SaveNoteAction implements ActionListener {
	private NoteDialog dialog;

	SaveNoteAction(NoteDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.save();
	}
}
