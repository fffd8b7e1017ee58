/*
 * Calls enableApply on the offline settings panel each time the action it is attached to fires.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {
	private OfflineSettingsPanel owner;

	ApplyListener(OfflineSettingsPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.enableApply();
	}
}
