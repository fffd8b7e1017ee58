/*
 * Refreshes the offline panel's space info on every drag event, so the figures follow the slider
 * as it moves.
 */
package app.ui2;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class SliderDragAdapter extends MouseMotionAdapter {
	private OfflineSettingsPanel panel;

	SliderDragAdapter(OfflineSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseDragged(final MouseEvent me) {
		panel.refreshSpaceInfo();
	}
}
