package app.offline;

import java.util.concurrent.ThreadFactory;

/**
 * The factory to generate one thread for offline update tasks.
 */
final class ExecutorThreadFactory implements ThreadFactory {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "offline-executor");
		if (thread.isDaemon()) {
			// A non-daemon thread keeps the JVM running until the executor is shut down.
			thread.setDaemon(false);
		}
		// The lowest priority lets updates yield to other threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
