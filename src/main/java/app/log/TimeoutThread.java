package app.log;

/**
 * Background thread that, each time arm is called, waits up to timeoutMillis and then calls
 * onTimeout unless cancelCallback intervenes. requestLock guards running and armed, and
 * timeoutLock guards waiting and skipCallback. run holds requestLock for the whole timed wait, so
 * a call to arm made meanwhile blocks until that wait ends. onTimeout runs while timeoutLock is
 * held, so isWaiting and cancelCallback called from other threads wait for it to return.
 */
public abstract class TimeoutThread extends Thread {
    private boolean running = false;
    private boolean skipCallback = false;
    private boolean waiting = false;
    private boolean armed = false;
    private int timeoutMillis;
    private Object requestLock = new Object();
    private Object timeoutLock = new Object();

    public abstract void onTimeout();

    public TimeoutThread(int timeoutMillis) {
        this.setName("TimeoutCallbackThread");
        this.timeoutMillis = timeoutMillis;
    }

    public void run() {
        synchronized(this.requestLock) {
            this.running = true;
        }

        while(true) {
            boolean skip;
            synchronized(this.requestLock) {
                if (!this.running) {
                    return;
                }

                // Interrupts while idle are ignored; the loop just rechecks running and armed.
                while (!this.armed) {
                    try {
                        this.requestLock.wait();
                    } catch (InterruptedException e) {
                    }

                    if (!this.running) {
                        return;
                    }
                }
                this.armed = false;

                synchronized(this.timeoutLock) {
                    this.waiting = true;

                    try {
                        this.timeoutLock.wait((long)this.timeoutMillis);
                    } catch (InterruptedException e) {
                        this.skipCallback = true;
                    }
                    // skip is captured under the lock so that an arm which resets skipCallback
                    // before the callback block cannot revive a cancelled callback.
                    skip = this.skipCallback;
                }

                if (!this.running) {
                    return;
                }
            }

            synchronized(this.timeoutLock) {
                this.waiting = false;
                // A cancel that arrives after the wait ended but before this point also suppresses
                // the callback; runtime exceptions are logged so the thread keeps looping.
                if (!skip && !this.skipCallback) {
                    try {
                        this.onTimeout();
                    } catch (RuntimeException e2) {
                        AppUtils.logError(e2);
                    }
                }
            }
        }
    }

    public final void arm() {
        synchronized(this.requestLock) {
            synchronized(this.timeoutLock) {
                this.skipCallback = false;
            }
            this.armed = true;
            this.requestLock.notify();
        }
    }

    public final boolean isWaiting() {
        synchronized(this.timeoutLock) {
            return this.waiting;
        }
    }

    public final void cancelCallback() {
        synchronized(this.timeoutLock) {
            this.skipCallback = true;
            this.timeoutLock.notify();
        }
    }

    private void shutdown() {
        synchronized(this.requestLock) {
            this.running = false;
            this.requestLock.notify();
            this.timeoutLock.notify();
        }
    }
}
