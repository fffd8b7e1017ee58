/*
 * Forwards each action event to the owning XmlErrorsDialog's onClose, which records the close
 * choice and disposes the dialog.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
	private XmlErrorsDialog owner;

	CloseButtonListener(XmlErrorsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.onClose();
	}
}
