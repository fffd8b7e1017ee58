package search;

import enter.AppStart;

/**
 * Tells the current mode that the connection state changed, so the main window shows it.
 */
final class ConfigRefreshTask implements Runnable {
    private ConnectionMonitor owner;

    ConfigRefreshTask(ConnectionMonitor monitor) {
    }

    @Override
    public final void run() {
        AppStart.getMode().onModeChanged(false);
    }
}
