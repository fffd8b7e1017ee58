/*
 * Restores the predefined default cursor on the scroll-button listener's window each time the task
 * runs.
 */
package app.ui2;

import java.awt.Cursor;

final class DefaultCursorTask2 implements Runnable {
    private ScrollButtonListener owner;

    DefaultCursorTask2(ScrollButtonListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
