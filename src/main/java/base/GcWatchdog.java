/*
 * Runs a background thread that starts a new GcTask every 30 seconds until stopped; gcCount counts
 * how many such tasks are currently inside their run.
 */
package base;

public final class GcWatchdog implements Runnable {
    static int gcCount = 0;
    private volatile boolean running = true;
    private Thread worker;

    public GcWatchdog() {
        this.worker = new Thread(this);
        this.worker.start();
    }

    @Override
    public final void run() {
        // run is public through Runnable, so calls from any thread other than worker are refused
        // with a RuntimeException.
        if (Thread.currentThread() != this.worker) {
            throw new RuntimeException("Csak a belső szál engedélyezi a szál indítását");
        } else {
            while(this.running) {
                try {
                    GcTask task = new GcTask(this);
                    task.start();
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    /**
     * running is cleared before the interrupt, so the loop, woken early from sleep, sees false and
     * exits.
     */
    private void stopWatching() {
        this.running = false;
        this.worker.interrupt();
    }

    private boolean isWorkerAlive() {
        return this.worker.isAlive();
    }
}
