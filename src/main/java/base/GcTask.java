/*
 * Thread that runs finalization and one garbage collection, counting itself in GcWatchdog.gcCount
 * while it runs.
 */
package base;

final class GcTask extends Thread {
    private GcWatchdog owner;

    public GcTask(GcWatchdog value) {
    }

    @Override
    public final void run() {
        ++GcWatchdog.gcCount;
        System.runFinalization();
        System.gc();
        --GcWatchdog.gcCount;
    }
}
