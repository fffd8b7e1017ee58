package app.main;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * One-shot timers of the online session (the inactivity timeout): a timer fires once its time
 * has passed since it was last started.
 */
final class ActivityTimers {

    private final List timers = new ArrayList();

    /** Registers a timer; returns its id. */
    final synchronized int scheduleTimer(ActionListener task, int delayMillis) {
        Timer timer = new Timer(delayMillis, task);
        timer.setRepeats(false);
        timers.add(timer);
        return timers.size() - 1;
    }

    /** Starts the timer, or starts it over when it runs. */
    final synchronized void startTimer(int id) {
        ((Timer) timers.get(id)).restart();
    }

    final synchronized void stopTimer(int id) {
        ((Timer) timers.get(id)).stop();
    }
}
