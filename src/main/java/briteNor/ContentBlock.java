package briteNor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A megjegyzés ablak bezárógombja: nem zár azonnal, hanem a változások
 * elvetésére rákérdezve (NoteDialog.onClose).
 */
final class ContentBlock extends WindowAdapter {
	private NoteDialog dialog;

	ContentBlock(NoteDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e) {
		dialog.onClose();
	}
}
