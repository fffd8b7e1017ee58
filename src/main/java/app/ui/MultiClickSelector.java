/*
 * Counts clicks on the text pane to detect a double click, which then makes the caret's selection
 * visible.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MultiClickSelector extends MouseAdapter {
	private long lastClickTime;
	private long firstClickTime;
	private int clickCount = 0;
	
	private DocumentEditor dialog;
	MultiClickSelector(DocumentEditor dialog) { this.dialog = dialog; }
	
	/**
	 * A first click records firstClickTime; a second click within 300 ms of it brings the
	 * count to 2.
	 */
	public final void mouseClicked(MouseEvent event) {
        lastClickTime = System.currentTimeMillis();

        if (clickCount == 0) {
            clickCount++;
            firstClickTime = lastClickTime;
        } else if (clickCount == 1) {
            // A second click 300 ms or more after the first resets the count to 0 instead of
            // starting a new pair. For example, clicks at 0 and 400 ms leave the count at 0, so a
            // third click starts over.
            if((lastClickTime - firstClickTime) < 300)
                clickCount++;
            else clickCount = 0;
        }

        // The count is reset before the selection is shown, so the next click begins a new pair.
        if (clickCount == 2) {
            clickCount = 0;
            dialog.textPane.getCaret().setSelectionVisible(true);
        }
    }
}
