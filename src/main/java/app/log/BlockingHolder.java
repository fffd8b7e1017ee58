/*
 * Hands one value from a producer thread to a consumer: awaitValue blocks until onResult sets the
 * ready flag and notifies.
 */
package app.log;

public final class BlockingHolder implements ResultCallback {
    private Object value;
    private boolean ready = false;

    public final Object awaitValue() {
        synchronized (this) {
            while (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    AppUtils.logError(e);
                    Thread.currentThread().interrupt();
                    // An interrupt ends the wait early with the interrupt flag restored, so the
                    // caller gets null if no result was delivered.
                    break;
                }
            }
        }
        return value;
    }

    public final void onResult(Object val) {
        this.value = val;
        synchronized (this) {
            ready = true;
            notify();
        }
    }
}
