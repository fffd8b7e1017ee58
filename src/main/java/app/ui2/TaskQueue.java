package app.ui2;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * The main window's repeating background jobs. schedule only registers a job and returns its id;
 * start (or scheduleTask) runs it every period until stop.
 */
public final class TaskQueue {

	private final List timers = new ArrayList();

	final synchronized int schedule(ActionListener task, int periodMs) {
		Timer timer = new Timer(periodMs, task);
		timer.setRepeats(true);
		timers.add(timer);
		return timers.size() - 1;
	}

	final synchronized void start(int taskId) {
		Timer timer = (Timer) timers.get(taskId);
		if (!timer.isRunning()) timer.start();
	}

	public final void scheduleTask(int taskId) {
		start(taskId);
	}

	final synchronized void stop(int taskId) {
		((Timer) timers.get(taskId)).stop();
	}

	final synchronized boolean isScheduled(int taskId) {
		return ((Timer) timers.get(taskId)).isRunning();
	}
}
