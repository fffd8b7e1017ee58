package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A Mentés gomb: ellenőrzi a beírt regisztrációs kódokat, és érvényes kódokkal menti a regisztrációt.
 */
final class DownloadWorker implements ActionListener {
	private DlgOfflineRegistration dialog;

	DownloadWorker(DlgOfflineRegistration dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.save();
	}
}
