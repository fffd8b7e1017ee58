package app.main;

import app.data.ReadingTimer;
import app.log.AppSettings;
import app.offline.DocumentUpdater;

/**
 * Queued when offline use is switched on: while online, the documents kept for offline use are
 * checked for newer versions when the settings ask to keep them fresh.
 */
final class StartupCheckTask implements Runnable {

    private final DocumentWorkspace workspace;
    private final ReadingTimer offlineSettings;

    StartupCheckTask(DocumentWorkspace workspace, ReadingTimer offlineSettings) {
        this.workspace = workspace;
        this.offlineSettings = offlineSettings;
    }

    @Override
    public final void run() {
        if (AppSettings.isUserCheckEnabled() && offlineSettings.isAutoRefreshFavorites()) {
            DocumentUpdater.scheduleAll();
        }
    }
}
