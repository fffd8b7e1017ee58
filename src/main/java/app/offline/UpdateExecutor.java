package app.offline;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single private update thread executor.
 */
public final class UpdateExecutor {

	/**
	 * Private constructor for utility class.
	 */
	private UpdateExecutor() {
		super();
	}

	/**
	 * Single-threaded executor used by all update tasks.
	 */
	private static final ExecutorService executor = Executors
			.newSingleThreadExecutor(new ExecutorThreadFactory());

	/**
	 * Submits a task wrapped in a {@link StorageCheckTask}.
	 *
	 * @param task the task to run
	 */
	public static void submit(Runnable task) {
		// Every submitted task is wrapped; execute skips the wrapper.
		execute(new StorageCheckTask(task));
	}

	/**
	 * Executes a task directly on the single update thread.
	 *
	 * @param task the task to execute
	 */
	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
