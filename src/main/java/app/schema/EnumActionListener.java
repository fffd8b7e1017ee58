/*
 * Forwards each action event from the enumeration combo box back to its XsdFormField, triggering
 * revalidation.
 */
package app.schema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnumActionListener implements ActionListener {

	private XsdFormField form;

	EnumActionListener(XsdFormField form) {
		this.form = form;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		form.onEnumChanged();
	}
}
