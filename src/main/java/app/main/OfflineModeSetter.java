/*
 * Runnable that calls onModeChanged(true) on the self object of AppStart's current mode, when that
 * object exists.
 */
package app.main;

import enter.AppStart;

final class OfflineModeSetter implements Runnable {

    private MainApp app;

    OfflineModeSetter(MainApp apr) {
    }

    @Override
    public final void run() {
        if (AppStart.getMode().getSelf() != null) {
            AppStart.getMode().getSelf().onModeChanged(true);
        }
    }
}
