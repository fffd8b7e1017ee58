/*
 * Forwards each button click to the owning dialog's nextPage, which moves the object tree to the
 * following page.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NextPageListener2 implements ActionListener {
	private XmlParamDialog dialog;
	
	NextPageListener2(XmlParamDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.dialog.nextPage();
	}
}
