package app.form2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Az ESC gomb lenyomása bezárja az ablakot.
 */
final class EscapeCloseAction extends AbstractAction {

	/** A dialógus. */
	private FontChooserDialog dialog;

	/**
	 * Az akció létrehozása.
	 * @param dialog A dialógus.
	 */
	EscapeCloseAction(FontChooserDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Megerősítés nélkül bezárja a dialógust.
	 * @param evt Az eseménnyel kapcsolatos adatok.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// Same effect as Cancel: the dialog closes with confirmed false.
		this.dialog.cancel();
	}
}
