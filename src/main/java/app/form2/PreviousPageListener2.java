/*
 * Forwards each button click to the owning dialog's previousPage, which moves the object tree to
 * the preceding page, including extra pages.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviousPageListener2 implements ActionListener {
	private XmlParamDialog dialog;
	
	PreviousPageListener2(XmlParamDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.dialog.previousPage();
	}
}
