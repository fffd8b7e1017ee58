/*
 * Sets the hand cursor on the listener's term panel; TermMouseListener queues it when the pointer
 * enters a watched icon.
 */
package app.ui2;

import java.awt.Cursor;

final class HandCursorTask implements Runnable {
    private TermMouseListener listener;

    HandCursorTask(TermMouseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
