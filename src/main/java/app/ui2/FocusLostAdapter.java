/*
 * When the watched component loses focus, calls applySizeField on the offline panel, so a typed
 * size is taken even without pressing Enter.
 */
package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostAdapter extends FocusAdapter {
	private OfflineSettingsPanel panel;

	FocusLostAdapter(OfflineSettingsPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void focusLost(final FocusEvent focusevent) {
		panel.applySizeField();
	}
}
