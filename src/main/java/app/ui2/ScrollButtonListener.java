/*
 * Mouse listener for the search window's scroll labels. A click moves the rows viewport by half
 * its height or jumps to the end. Hovering swaps the cursor through async tasks.
 */
package app.ui2;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jComponents.ProgressNotifier;

final class ScrollButtonListener extends MouseAdapter {

	final SearchFrame4 window;

	ScrollButtonListener(SearchFrame4 window) {
		super();
		this.window = window;
	}

	@Override
	public final void mouseClicked(MouseEvent evt) {
		Object src = evt.getSource();
		int y = window.rowScroll.getViewport().getViewPosition().y;
		// The step is half the scroll pane height: at y 300 with height 200, prev scrolls to 200
		// and next to 400.
		int margin = (window.rowScroll.getHeight() / 2);
		if (window.prevLabel.equals(src)) {
			window.scrollUpTo(y - margin);
		} else if (window.nextLabel.equals(src)) {
			window.scrollDownTo(y + margin);
		} else {
			// Any other source jumps so the bottom of rowsPanel meets the viewport bottom; for
			// example, panel height 1000 and scroll height 200 give y 800.
			window.rowScroll.getViewport().setViewPosition(new Point(0, window.rowsPanel.getHeight() - window.rowScroll.getHeight()
				));
		}
	}

	@Override
	public final void mouseEntered(MouseEvent evt) {
		ProgressNotifier.runOnEventThreadAsync(new WaitCursorTask(this));
	}

	@Override
	public final void mouseExited(MouseEvent evt) {
		ProgressNotifier.runOnEventThreadAsync(new DefaultCursorTask2(this));
	}

}
