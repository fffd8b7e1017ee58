package app.log;

/**
 * One step that a {@link TaskWorker} publishes from its background thread and that runs on the
 * event thread.
 */
public interface Step {
    void run();
}
