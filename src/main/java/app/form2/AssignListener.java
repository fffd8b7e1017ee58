/*
 * Forwards each button click to the owning dialog's assignTags, which applies the selected schema
 * paths to the chosen form elements.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AssignListener implements ActionListener {
	private XmlParamDialog dialog;
	
	AssignListener(XmlParamDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.dialog.assignTags();
	}
}
