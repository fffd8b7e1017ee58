package task;

/**
 * A background job that waits getDelay() milliseconds, then runs runUpdate(), and repeats while
 * runUpdate reports success. The wait is slept in steps, so stop ends it within one step.
 * trigger runs the job at once on the caller's thread (e.g. at the next online state).
 */
public abstract class ReminderTask implements Runnable {

	private final String name;
	private final int interval;
	private final int step;
	private Thread thread;
	private volatile boolean running;

	/**
	 * @param name     name of the job (thread name, logs)
	 * @param interval the default wait between runs in ms
	 * @param step     length of one sleep step of the wait in ms
	 */
	protected ReminderTask(String name, int interval, int step) {
		this.name = name;
		this.interval = interval;
		this.step = step > 0 ? step : 1000;
	}

	/** Milliseconds to wait before the next run. */
	protected int getDelay() {
		return interval;
	}

	/** The job; false ends the repetition. */
	protected abstract boolean runUpdate();

	public final synchronized void start() {
		if (running) return;
		running = true;
		thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.start();
	}

	public final synchronized void stop() {
		running = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final void trigger() {
		runUpdate();
	}

	public final void run() {
		try {
			while (running) {
				long end = System.currentTimeMillis() + Math.max(getDelay(), 0);
				long left;
				while (running && (left = end - System.currentTimeMillis()) > 0) {
					Thread.sleep(Math.min(left, step));
				}
				if (!running || !runUpdate()) break;
			}
		} catch (InterruptedException e) {
		} finally {
			synchronized (this) {
				if (thread == Thread.currentThread()) {
					running = false;
					thread = null;
				}
			}
		}
	}

	public String toString() {
		return name;
	}
}
