/*
 * Supervises background work: while no worker runs, the loop asks the subclass whether to stop,
 * then whether to start one, and launches a WorkerThread that calls doWork and then clears the
 * shared workerActive flag, so at most one worker from this loop runs at a time.
 */
package search;

import app.log.AppUtils;

public abstract class PollingThread extends Thread {
    private static int retryLimit = 3;
    protected ConnectionMonitor app = null;
    boolean workerActive = false;
    private int waitIntervalMs = 100;

    protected PollingThread() {
    }

    protected PollingThread(ConnectionMonitor app) {
        this();
        this.app = app;
    }

    @Override
    public void run() {
        while(true) {
            if (!this.workerActive) {
                if (this.shouldStop()) {
                    return;
                }

                if (this.shouldStartWorker()) {
                    this.workerActive = true;
                    (new WorkerThread(this)).start();
                }
            }

            synchronized(this) {
                try {
                    // A 100 ms timed wait paces polling; an interrupt is only logged and polling
                    // continues.
                    this.wait((long)this.waitIntervalMs);
                } catch (InterruptedException e) {
                    AppUtils.logError(e);
                }
            }
        }
    }

    protected abstract void prepare();

    protected abstract boolean shouldStop();

    protected abstract void doWork();

    protected abstract boolean shouldStartWorker();
}
