package app.lock;

import app.log.AppUtils;

import java.awt.Component;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-instance check of the start (enter.AppStart, off with /nomulticheck): a
 * {@link LockWatcher} locks the user's 'started_s.txt'; the starting thread waits on the monitor
 * until the lock is had or could not be made. If another running copy holds the lock, it is not
 * had within the wait, and this copy tells so and exits: the timer ends before the starting
 * thread's wait (5 s) and holds the monitor, so that thread does not go on to open its windows.
 */
public final class LockCallback {

	private static final long WAIT_MILLIS = 4500;

	private final Object monitor;
	private volatile boolean answered = false;

	public LockCallback(Object monitor) {
		this.monitor = monitor;
	}

	public final void start() {
		LockWatcher watcher = new LockWatcher(this);
		watcher.setDaemon(true);
		watcher.start();
		new Timer("multicheck", true).schedule(new TimerTask() {
			public void run() {
				synchronized (monitor) {
					if (!answered) {
						try {
							AppUtils.showError((Component) null, "A program már fut ezen a számítógépen ezzel a felhasználóval.");
						} finally {
							System.exit(0);
						}
					}
				}
			}
		}, WAIT_MILLIS);
	}

	/** The lock is had: the start goes on, and the lock is held while the program runs. */
	final void onLocked() {
		answered = true;
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	/** The lock file could not be made or locked: the check is skipped, the start goes on. */
	final void onFailed() {
		answered = true;
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}
}
