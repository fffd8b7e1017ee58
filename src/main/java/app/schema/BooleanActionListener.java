/*
 * Forwards each action event from the boolean combo box back to its XsdFormField, triggering
 * revalidation.
 */
package app.schema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BooleanActionListener implements ActionListener {

	private XsdFormField form;

	BooleanActionListener(XsdFormField form) {
		this.form = form;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		form.onBooleanChanged();
	}
}
