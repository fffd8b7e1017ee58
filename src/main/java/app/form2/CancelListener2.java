/*
 * Forwards each action event to the owning XsdMappingDialog's updateEnabledState and does not use
 * the event itself.
 */
package app.form2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener {
	private XsdMappingDialog owner;
	
	CancelListener2(XsdMappingDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		owner.updateEnabledState();
	}
}
