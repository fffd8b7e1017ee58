/*
 * Runs the owner's doWork once, then clears workerActive so polling can start another.
 */
package search;

final class WorkerThread extends Thread {
    private PollingThread owner;

    WorkerThread(PollingThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.doWork();
        this.owner.workerActive = false;
    }
}
