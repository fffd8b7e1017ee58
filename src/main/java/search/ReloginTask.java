/*
 * Supplies the polling hooks for the relogin case. prepare resets the monitor's state, the worker
 * never starts, and the task stops once the loader error code is zero.
 */
package search;

public final class ReloginTask extends PollingThread {
    protected ReloginTask() {
    }

    public ReloginTask(ConnectionMonitor app) {
	super(app);
    }

    @Override
    protected final void prepare() {
	this.app.resetState();
    }

    @Override
    protected final boolean shouldStop() {
	return ResourceLoader.getErrorCode() == 0;
    }

    @Override
    protected final void doWork() {
    }

    @Override
    protected final boolean shouldStartWorker() {
	return false;
    }
}
