/*
 * Sets the default cursor on the listener's term panel; TermMouseListener queues it when the
 * pointer exits a watched icon.
 */
package app.ui2;

import java.awt.Cursor;

final class DefaultCursorTask implements Runnable {
    private TermMouseListener listener;

    DefaultCursorTask(TermMouseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
