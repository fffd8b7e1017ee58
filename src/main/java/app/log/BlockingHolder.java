package app.log;

public final class BlockingHolder implements ResultCallback {
    private Object value;
    private boolean ready = false;

    public final Object awaitValue() {
        synchronized (this) {
            if (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    AppUtils.logError(e);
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
