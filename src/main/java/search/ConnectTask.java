/*
 * Supplies the polling hooks ConnectionMonitor uses while the loader status is nonzero. prepare
 * reconnects first, and each due check verifies the signature, stamps the check time and
 * reconnects once the status reads zero.
 */
package search;

import app.resources.AppState;

public final class ConnectTask extends PollingThread {
    private static int shortTimeoutMs = 1000 * 3;
    private static int longTimeoutMs = 1000 * 15;
    private long lastCheckTime = -1;

    protected ConnectTask() {
    }

    public ConnectTask(ConnectionMonitor app) {
	super(app);
    }

    @Override
    protected final void prepare() {
	this.app.reconnect();
    }

    @Override
    protected final boolean shouldStop() {
	return ResourceLoader.getStatus() == 0;
    }

    @Override
    protected final void doWork() {
	ResourceLoader.verifySignature();
	this.lastCheckTime = System.currentTimeMillis();
	if (shouldStop()) {
	       this.app.reconnect();
	}
    }

    @Override
    protected final boolean shouldStartWorker() {
	// Example: with server info present and lastCheckTime 10000, the next check is due only after
	// 25000. The initial -1 makes the first check due at once.
	return System.currentTimeMillis() > this.lastCheckTime + (AppState.hasServerInfo() ? longTimeoutMs : shortTimeoutMs);
    }
}
