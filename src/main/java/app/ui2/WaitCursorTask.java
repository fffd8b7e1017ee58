/*
 * Sets the predefined hand cursor on the scroll-button listener's window each time the task runs.
 */
package app.ui2;

import java.awt.Cursor;

final class WaitCursorTask implements Runnable {
    private ScrollButtonListener owner;

    WaitCursorTask(ScrollButtonListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.window.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
