/*
 * Enqueues one file update task per stored form rule filename and version; each task later runs on
 * the single update thread and fetches the file only when the database version differs.
 */
package app.offline;

import app.log.AppSettings;

import java.util.Iterator;
import java.util.Map;

/**
 * The background task to update form rule entries.
 *
 */
final class UpdateEntriesTask implements Runnable {

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // In offline mode nothing is enqueued.
        if (!AppSettings.isUserCheckEnabled()) {
            return;
        }
        Map<String, String> versionsByFilename = OfflineCache.getFormRuleVersions();
        for (Iterator<Map.Entry<String, String>> iter = versionsByFilename.entrySet()
                .iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = iter.next();
            String filename = entry.getKey();
            String version = entry.getValue();
            // A null callback means no completion task follows the update.
            UpdateExecutor.submit(new UpdateTask(filename, version, null));
        }
    }
}
