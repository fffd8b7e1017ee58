package search;

import enter.AppStart;

/**
 * Refreshes the current mode's config, passing false to refresh.
 */
final class ConfigRefreshTask implements Runnable {
    private ConnectionMonitor owner;

    ConfigRefreshTask(ConnectionMonitor monitor) {
    }

    @Override
    public final void run() {
        AppStart.getMode().getConfig().refresh(false);
    }
}
