package app.ui2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostAdapter extends FocusAdapter {
	private OfflineSettingsPanel d;

	FocusLostAdapter(OfflineSettingsPanel d) {
		super();
		this.d = d;
	}

	@Override
	public final void focusLost(final FocusEvent focusevent) {
		// Leaving the size field applies its value, as Enter does.
		d.applySizeField();
	}
}
