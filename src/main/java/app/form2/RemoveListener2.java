/*
 * Forwards each button click to the owning dialog's removeAssignments, which clears the schema
 * paths and options of the selected form elements.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveListener2 implements ActionListener {
	private XmlParamDialog dialog;
	
	RemoveListener2(XmlParamDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
		this.dialog.removeAssignments();
	}
}
