/*
 * Forwards each button click to the owning dialog's closeDialog, which records a cancelled result
 * and disposes the dialog.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener6 implements ActionListener {
	private XmlParamDialog dialog;
	
	CancelListener6(XmlParamDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.dialog.closeDialog();
	}
}
