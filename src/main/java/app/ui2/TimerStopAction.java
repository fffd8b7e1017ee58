package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class TimerStopAction implements ActionListener {
    private Timer timer;
    final SearchFrame4 frame;

    TimerStopAction(SearchFrame4 frame, Timer timer) {
        this.frame = frame;
        this.timer = timer;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Swing timers fire on the event thread, so the selection is cleared there. Recalculation
        // then runs on a new thread.
        this.timer.stop();
        this.frame.listController.clearRows();
        Thread thread = new Thread(new ThreadTask(this));
        thread.start();
    }
}
