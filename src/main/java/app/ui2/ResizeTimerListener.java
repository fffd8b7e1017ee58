/*
 * Drives a timer from the watched component's resize events while the frame's fit-rows box is
 * checked, and stops the timer otherwise.
 */
package app.ui2;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Timer;

final class ResizeTimerListener extends ComponentAdapter {
    private Timer timer;
    private SearchFrame4 frame;

    ResizeTimerListener(SearchFrame4 frame, Timer timer) {
        this.frame = frame;
        this.timer = timer;
    }

    @Override
    public final void componentResized(ComponentEvent event) {
        if (!this.frame.fitRowsCheck.isSelected()) {
            this.timer.stop();
        } else if (this.timer.isRunning()) {
            // Restarting resets the timer's delay, so continuous resizing postpones the timer's
            // action until the events pause.
            this.timer.restart();
        } else {
            this.timer.start();
        }

    }
}
