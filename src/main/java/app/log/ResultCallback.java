package app.log;

/**
 * Receives the result of a task, on the event thread where the task ran in the background.
 */
public interface ResultCallback {
    void onResult(Object result);
}
