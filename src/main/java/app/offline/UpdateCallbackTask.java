package app.offline;

/**
 * Queued after an UpdateTask that has a callback: tells the callback the update is over, after
 * every task the update queued itself. The result is null, as when nothing needed an update.
 */
final class UpdateCallbackTask implements Runnable {

    private final UpdateTask task;

    UpdateCallbackTask(UpdateTask task) {
        this.task = task;
    }

    public final void run() {
        task.callback.onResult(null);
    }
}
