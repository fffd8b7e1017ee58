/*
 * Deferred width check queued by MaximizeListener; it reaches the frame through the listener's
 * field.
 */
package app.ui2;

import java.awt.Rectangle;

final class ResizeTask implements Runnable {
    private MaximizeListener listener;

    ResizeTask(MaximizeListener source) {
        this.listener = source;
    }

    @Override
    public final void run() {
        Rectangle bounds;
        // Uses the unclamped bounds because getBounds never reports less than 1000, so a restored
        // frame 800 px wide is set back to 1000.
        if(!this.listener.frame.isMaximized() && (bounds = this.listener.frame.getUnclampedBounds()).width < 1000) {
            bounds.width = 1000;
            this.listener.frame.setBounds(bounds);
        }

    }
}
