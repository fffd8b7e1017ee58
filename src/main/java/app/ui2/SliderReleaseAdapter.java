package app.ui2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicSliderUI;

/**
 * On mouse release, sets the size slider to the value under the pointer's x position, then
 * notifies the panel through onSizeChanged.
 */
final class SliderReleaseAdapter extends MouseAdapter {
	private OfflineSettingsPanel panel;

	SliderReleaseAdapter(OfflineSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(final MouseEvent me) {
		// The cast requires the slider's UI to be a BasicSliderUI or a subclass of it.
		final BasicSliderUI ui = (BasicSliderUI) panel.sizeSlider.getUI();
		final int value = ui.valueForXPosition(me.getX());
		panel.sizeSlider.setValue(value);
		panel.onSizeChanged();
	}
}
