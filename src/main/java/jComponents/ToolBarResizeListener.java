/*
 * Runs WrappingToolBarPanel.layoutBars each time the watched component is resized, so the bars are
 * wrapped again to fit the new size.
 */
package jComponents;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A gombsávpanel átméretezésekor újratördeli a gombsávokat.
 */
final class ToolBarResizeListener extends ComponentAdapter {

	private final WrappingToolBarPanel owner;

	ToolBarResizeListener(WrappingToolBarPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		owner.layoutBars();
	}
}
